/*
 * Static status-bar helpers that read the system status-bar height and switch between dark and
 * light status-bar text by setting or clearing one flag on the decor view.
 */
package com.caltebex.sns.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 状态栏工具
 */
public class StatusBar2Util {
    public static int getStatusBarHeight(Context context) {
        // Looks the dimension up by name in the platform's resources, where an id of 0 means it is
        // absent, so 0 is returned.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /** 状态栏深色文字 */
    public static void setDarkMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    /** 状态栏浅色文字 */
    public static void setLightMode(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
