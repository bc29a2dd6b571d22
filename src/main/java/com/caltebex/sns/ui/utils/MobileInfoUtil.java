/*
 * Reads device identifiers from the telephony service, the Wi-Fi service and the secure settings
 * store. A null value becomes the empty string. For the calls wrapped in try blocks, any exception
 * also yields the empty string.
 */
package com.caltebex.sns.ui.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * 设备标识；系统不给的标识返回空串
 */
public class MobileInfoUtil {
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Failures such as a SecurityException from a missing permission are caught and turned
        // into the empty string.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(tm.getImei());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(tm.getSubscriberId());
        } catch (Exception e) {
            return "";
        }
    }

    /** OAID 需要厂商的移动安全联盟 SDK，未接入时为空 */
    public static String getOAID() {
        // Always returns the empty string.
        return "";
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getMac(Context context) {
        try {
            // The Wi-Fi service is taken from the application context rather than the given one.
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nonNull(wm.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // Not wrapped in a try block; only a null result is replaced.
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
