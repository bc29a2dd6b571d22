/*
 * Stand-in for MVVMHabit (me.goldze.mvvmhabit, not served): logging to logcat.
 */
package me.goldze.mvvmhabit.utils;

import android.util.Log;

public final class KLog {
    private static final String TAG = "KLog";

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void i(String tag, Object... objects) {
        Log.i(tag, join(objects));
    }

    public static void w(String tag, Object... objects) {
        Log.w(tag, join(objects));
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg), msg instanceof Throwable ? (Throwable) msg : null);
    }

    public static void e(String tag, Object... objects) {
        Throwable t = objects.length > 0 && objects[objects.length - 1] instanceof Throwable
                ? (Throwable) objects[objects.length - 1] : null;
        Log.e(tag, join(objects), t);
    }

    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) sb.append(o);
        return sb.toString();
    }
}
