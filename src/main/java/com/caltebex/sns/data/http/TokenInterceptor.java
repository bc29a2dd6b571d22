/*
 * Adds device, user-token and signature headers to every outgoing OkHttp request, then passes the
 * rebuilt request down the chain. The signature is an MD5 over device brand, model, token, device
 * id, a millisecond timestamp and the appKey field, lowercased.
 */
package com.caltebex.sns.data.http;

import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.utils.SystemUtil;
import com.caltebex.sns.utils.Utils;

import java.io.IOException;

import me.goldze.mvvmhabit.utils.StringUtils;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拦截器
 */
public class TokenInterceptor implements Interceptor {
    /**
     * Goes into the signed text but is never sent as a header.
     */
    String appKey = "YOUR_APP_KEY";

    @Override
    public Response intercept(Chain chain) throws IOException {
        //原始的请求
        Request originalRequest = chain.request();
        String token = SnsRepository.getInstance().getUserToken();
        // A missing token becomes an empty string, so neither the signed text nor the token header
        // holds null.
        if (StringUtils.isEmpty(token)) {
            token = "";
        }
        String devId = SnsRepository.getInstance().getDevId();
        String timestamp = String.valueOf(System.currentTimeMillis());
        String brand = SystemUtil.getDeviceBrand();
        String model = SystemUtil.getSystemModel();
        // Order matters: brand "A", model "B", empty token, devId "D" and timestamp "100" give
        // "ABD100" followed by appKey.
        String signText = brand + model + token + devId + timestamp + appKey;
        String sign = Utils.md5(signText);
        sign = sign.toLowerCase();

        String versionInfo = "SNS-" + SnsApplication.versionCode + "-20210406_145137";
        Request request = originalRequest.newBuilder()
                .addHeader("xxx-brand", brand)
                .addHeader("xxx-model", model)
                .addHeader("xxx-token", token)
                .addHeader("xxx-devId", devId)
                .addHeader("xxx-timestamp", timestamp)
                .addHeader("xxx-sign", sign)
                .addHeader("xxx-package", SnsApplication.packageName)
                .addHeader("xxx-apptag", "SNS_XINPAN_VERIFY")
                .addHeader("xxx-channel", "default")
                .addHeader("User-Agent", versionInfo)
                .build();
        return chain.proceed(request);
    }
}
