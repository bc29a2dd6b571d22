/*
 * Static getters for the device brand, the model, the Android release string and the default
 * locale's language code, read from Build and Locale.
 */
package com.caltebex.sns.utils;

import android.os.Build;

import java.util.Locale;

/**
 * 系统信息
 */
public class SystemUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
