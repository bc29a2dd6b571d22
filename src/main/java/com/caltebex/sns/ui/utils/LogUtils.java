/*
 * Static wrappers that write info and error entries to Android's log under one fixed tag.
 */
package com.caltebex.sns.ui.utils;

import android.util.Log;

/**
 * 日志工具
 */
public class LogUtils {
    private static final String TAG = "SNS---LOG";

    public static void Logi(String msg) {
        Log.i(TAG, msg);
    }

    public static void Loge(String msg) {
        Log.e(TAG, msg);
    }

    public static void Loge(Throwable e) {
        // String.valueOf turns a null message into "null", and passing the throwable also logs its
        // stack trace.
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
