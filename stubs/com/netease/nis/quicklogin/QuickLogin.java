/* Stand-in for NetEase QuickLogin (com.netease.nis.quicklogin, not served): one-tap sign-in with the phone's own
 * number, without the vendor and carrier services. The prefetch reads the device's line-1 number and gets a carrier
 * token for it from the carrier-token endpoint of the server given by the system property "quicklogin.server"
 * (default http://127.0.0.1:18080/): POST quicklogin/token (mobile) -> {ydToken, accessCode}. onePass hands that
 * token and access code on (no authorisation page is shown). Answers come on the main thread. Reading the number
 * needs the phone permissions the app holds (READ_PHONE_NUMBERS from Android 11 on). */
package com.netease.nis.quicklogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class QuickLogin {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static QuickLogin instance;

    private final Context context;
    private String ydToken;
    private String accessCode;

    private QuickLogin(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized QuickLogin getInstance(Context context, String businessId) {
        if (instance == null) {
            instance = new QuickLogin(context);
        }
        return instance;
    }

    public void setUnifyUiConfig(UnifyUiConfig config) {
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void prefetchMobileNumber(QuickLoginPreMobileListener listener) {
        String mobile;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            mobile = tm.getLine1Number();
        } catch (SecurityException e) {
            mobile = null;
        }
        if (TextUtils.isEmpty(mobile)) {
            MAIN.post(() -> listener.onGetMobileNumberError(null, "未能获取本机号码"));
            return;
        }
        if (mobile.startsWith("+86")) {
            mobile = mobile.substring(3);
        }
        final String number = mobile;
        new Thread(() -> {
            try {
                JsonObject data = carrierToken(number);
                String token = data.get("ydToken").getAsString();
                String code = data.get("accessCode").getAsString();
                String masked = number.length() == 11 ? number.substring(0, 3) + "****" + number.substring(7) : number;
                MAIN.post(() -> {
                    ydToken = token;
                    accessCode = code;
                    listener.onGetMobileNumberSuccess(token, masked);
                });
            } catch (Exception e) {
                MAIN.post(() -> listener.onGetMobileNumberError(null, "预取号失败：" + e.getMessage()));
            }
        }).start();
    }

    /** Hands the prefetched token on; each prefetched token is handed on once. */
    public void onePass(QuickLoginTokenListener listener) {
        final String token = ydToken;
        final String code = accessCode;
        ydToken = null;
        accessCode = null;
        MAIN.post(() -> {
            if (token == null) {
                listener.onGetTokenError(null, "请先预取号");
            } else {
                listener.onGetTokenSuccess(token, code);
            }
        });
    }

    /** Closes the authorisation page; the stand-in shows none. */
    public void quitActivity() {
    }

    private static JsonObject carrierToken(String mobile) throws Exception {
        String server = System.getProperty("quicklogin.server", "http://127.0.0.1:18080/");
        HttpURLConnection conn = (HttpURLConnection) new URL(server + "quicklogin/token").openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(("mobile=" + URLEncoder.encode(mobile, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        if (conn.getResponseCode() != 200) {
            throw new IllegalStateException("HTTP " + conn.getResponseCode());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
        } finally {
            conn.disconnect();
        }
        JsonObject reply = JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
        if (reply.get("code").getAsInt() != 0) {
            throw new IllegalStateException(reply.get("message").getAsString());
        }
        return reply.getAsJsonObject("data");
    }
}
