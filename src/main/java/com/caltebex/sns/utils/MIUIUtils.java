/*
 * Checks whether the device runs MIUI V9, V10 or V11 by reading a system property through
 * reflection on the hidden SystemProperties class.
 */
package com.caltebex.sns.utils;

import java.lang.reflect.Method;

/**
 * MIUI 系统判断：系统属性 ro.miui.ui.version.name（如 "V11"）
 */
public class MIUIUtils {
    public static boolean isMiuiV9orV10orV11() {
        String version = getSystemProperty("ro.miui.ui.version.name");
        return "V9".equals(version) || "V10".equals(version) || "V11".equals(version);
    }

    private static String getSystemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            // Any reflection failure returns "", which matches none of the three versions.
            return "";
        }
    }
}
