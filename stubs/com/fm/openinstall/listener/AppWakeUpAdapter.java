/* Stand-in for OpenInstall's AppWakeUpAdapter (com.fm.openinstall, not served): receives the
 * channel and data of a wake-up link. */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppWakeUpAdapter {
    public abstract void onWakeUp(AppData data);
}
