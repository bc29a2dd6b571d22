/* Stand-in for NetEase mobsec WatchMan (com.netease.mobsec, not served): the device-risk service is
 * not rebuilt; getToken hands out a fresh random token (code 200) on the main thread. */
package com.netease.mobsec;

import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class WatchMan {

    /** What the service collects on the device: nothing here. */
    public static void setSeniorCollectStatus(boolean status) {
    }

    public static void getToken(final GetTokenCallback callback) {
        final String token = UUID.randomUUID().toString().replace("-", "");
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(200, "ok", token));
    }
}
