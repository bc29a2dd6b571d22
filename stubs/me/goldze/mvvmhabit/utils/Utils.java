/*
 * Stand-in for MVVMHabit (me.goldze.mvvmhabit, not served): holds the application context.
 */
package me.goldze.mvvmhabit.utils;

import android.content.Context;

public final class Utils {
    private static Context context;

    public static void init(Context context) {
        Utils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        if (context == null) throw new NullPointerException("call Utils.init first");
        return context;
    }
}
