/*
 * Reads this app's version name and code from the package manager. Both getters share one lookup
 * that maps a missing package to null.
 */
package com.caltebex.sns.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 本应用的版本信息（读取失败时版本名为空串、版本号为 0）
 */
public class PackageUtils {
    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        // Callers get "" or 0 instead of null when the lookup fails.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
