/* Stand-in for OpenInstall (com.fm.openinstall; the vendor's SDK is not served): install/wake-up
 * attribution without the vendor service. A wake-up link carries channel and data in its query
 * (scheme://host?channel=..&data=..). The install data is recorded once, on the first run that asks
 * for it: the wake-up data seen in that run, or empty; it is kept in SharedPreferences. Answers come
 * later on the main thread, as from the service. */
package com.fm.openinstall;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;

public final class OpenInstall {
    private static final String TAG = "OpenInstall";
    private static final String PREFS = "openinstall";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context context;
    private static AppData lastWakeUp;
    private static AppData install;

    private OpenInstall() {
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void getWakeUp(Intent intent, final AppWakeUpAdapter adapter) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || !uri.isHierarchical()) {
            return;
        }
        String channel = uri.getQueryParameter("channel");
        String data = uri.getQueryParameter("data");
        if (channel == null && data == null) {
            return;
        }
        final AppData appData = new AppData(channel == null ? "" : channel, data == null ? "" : data);
        lastWakeUp = appData;
        if (adapter != null) {
            MAIN.post(() -> adapter.onWakeUp(appData));
        }
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        MAIN.post(() -> adapter.onInstall(installData()));
    }

    public static void reportRegister() {
        Log.i(TAG, "register reported");
    }

    public static void reportEffectPoint(String pointId, long value) {
        Log.i(TAG, "effect point " + pointId + " = " + value);
    }

    private static AppData installData() {
        if (install != null) {
            return install;
        }
        SharedPreferences sp = context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (sp != null && sp.contains("channel")) {
            install = new AppData(sp.getString("channel", ""), sp.getString("data", ""));
        } else {
            install = lastWakeUp != null ? lastWakeUp : new AppData("", "");
            if (sp != null) {
                sp.edit().putString("channel", install.getChannel()).putString("data", install.getData()).apply();
            }
        }
        return install;
    }
}
