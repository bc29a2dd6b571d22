/* Stand-in for OpenInstall's AppInstallAdapter (com.fm.openinstall, not served): receives the
 * channel and data recorded for the install. */
package com.fm.openinstall.listener;

import com.fm.openinstall.model.AppData;

public abstract class AppInstallAdapter {
    public abstract void onInstall(AppData data);
}
