/* Stand-in for the Alipay verify SDK (com.alipay.mobile.android.verify.sdk, not served): a plain verification
 * service instead of Alipay's face check. startService opens the certify URL (an HTTP GET: the verification page
 * of the server that issued it must answer 200, which stands for the user passing the check), answers
 * resultStatus 9001 and returns to the app the way Alipay does: an ACTION_VIEW of the merchant's return URL, which
 * the certify URL carries in its query parameter "returnUrl". Anything missing or failing answers 4000 instead. */
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.alipay.mobile.android.verify.sdk.interfaces.IService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ServiceFactory implements IService {
    private ServiceFactory() {
    }

    public static IService build() {
        return new ServiceFactory();
    }

    @Override
    public String getBizCode(Context context) {
        return "FACE_SDK";
    }

    @Override
    public void startService(Activity activity, JSONObject params, ICallback callback) {
        String url = params.getString("url");
        String returnUrl = url == null ? null : Uri.parse(url).getQueryParameter("returnUrl");
        new Thread(() -> {
            String error = null;
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(returnUrl)) {
                error = "certify url without return url";
            } else {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    int status = conn.getResponseCode();
                    conn.disconnect();
                    if (status != 200) {
                        error = "certify page answered HTTP " + status;
                    }
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
            }
            final String failure = error;
            activity.runOnUiThread(() -> {
                Map<String, String> response = new HashMap<>();
                if (failure != null) {
                    response.put("resultStatus", "4000");
                    response.put("memo", failure);
                    callback.onResponse(response);
                    return;
                }
                response.put("resultStatus", "9001");
                callback.onResponse(response);
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(returnUrl)));
            });
        }).start();
    }
}
