/* Stand-in for NetEase QuickLogin (com.netease.nis.quicklogin, not served): the look of the authorisation page.
 * The stand-in shows no authorisation page, so there is nothing to configure. */
package com.netease.nis.quicklogin;

import android.content.Context;

public class UnifyUiConfig {
    private UnifyUiConfig() {
    }

    public static class Builder {
        public UnifyUiConfig build(Context context) {
            return new UnifyUiConfig();
        }
    }
}
