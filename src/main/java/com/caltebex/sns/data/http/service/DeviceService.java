/*
 * Declares device endpoints: registering the handset's brand, model and identifiers, reporting a
 * device id with phone type and push id, and a cheat check keyed by a token query parameter. Each
 * returns its result wrapped in ApiBean.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * app登陆前需要请求的服务，第一个请求app服务器，第二个用于上报设备信息和pushId
 */
public interface DeviceService {

    /**
     * All nine values go as form fields, and Retrofit leaves out any field whose argument is null.
     * The result is a String inside ApiBean.
     */
    @FormUrlEncoded
    @POST("device/devRegister")
    Call<ApiBean<String>> devRegister(
            @Field("brand") String brand,
            @Field("model") String model,
            @Field("version") String version,
            @Field("language") String language,
            @Field("imei") String imei,
            @Field("imsi") String imsi,
            @Field("oaId") String oaId,
            @Field("mac") String mac,
            @Field("androidId") String androidId
    );

    @FormUrlEncoded
    @POST("device/reportDevice")
    Call<ApiBean<Boolean>> reportDevice(
            @Field("devId") String devId,
            @Field("phoneType") String phoneType,
            @Field("pushId") String pushId
    );

    /**
     * 用户作弊检测
     */
    @GET("userCheckCheat/check")
    Call<ApiBean<Boolean>> check(@Query("token") String token);
}
