/*
 * Declares account endpoints: username and password registration and login, SMS code send and
 * verify, one-key logins, WeChat authorization login, logout, account deletion and a random
 * nickname. Every login variant returns a LoginToken inside ApiBean. The SMS, one-key and WeChat
 * variants also send channel, registration data and device identifiers, and all of them except
 * loginOneKeyPass add longitude and latitude. sendSms, verifySms, the one-key logins, WeChat login
 * and logout have paths with no login/ prefix.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.LoginToken;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * accountLogin is overloaded: the two-argument form POSTs credentials, while the no-argument form
 * GETs the same path with no fields, so the argument count picks the request. In loginOneKeyPass
 * the parameter named token is sent as cid, and in loginWeChat it is sent as code.
 */
public interface LoginService {
    /**
     * 注册账号
     */
    @FormUrlEncoded
    @POST("login/registerUser")
    Call<ApiBean<String>> accountRegister(@Field("username") String username, @Field("password") String password);

    /**
     * 登陆
     */
    @FormUrlEncoded
    @POST("login/loginUser")
    Call<ApiBean<LoginToken>> accountLogin(@Field("username") String username, @Field("password") String password);

    /**
     * 注销
     */
    @GET("login/deleteUser")
    Call<ApiBean<Object>> deleteUser();


    /**
     * 登陆
     */
    @GET("login/loginUser")
    Call<ApiBean<LoginToken>> accountLogin();

    /**
     * 一键登陆
     */
    @FormUrlEncoded
    @POST("loginOneKeyPass")
    Call<ApiBean<LoginToken>> loginOneKeyPass(
            @Field("cid") String token, @Field("channel") String channel,
            @Field("regData") String regData, @Field("imei") String imei,
            @Field("imsi") String imsi, @Field("oaId") String oaId,
            @Field("mac") String mac, @Field("androidId") String androidId);

    /**
     * 一键登陆（ydToken）
     */
    @FormUrlEncoded
    @POST("loginYDOneKeyPass")
    Call<ApiBean<LoginToken>> loginYDOneKeyPass(
            @Field("ydToken") String token, @Field("ydAcessToken") String accessToken, @Field("channel") String channel,
            @Field("regData") String regData, @Field("imei") String imei,
            @Field("imsi") String imsi, @Field("oaId") String oaId,
            @Field("mac") String mac, @Field("androidId") String androidId,
            @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * 微信授权登陆
     */
    @FormUrlEncoded
    @POST("loginWeChat")
    Call<ApiBean<LoginToken>> loginWeChat(
            @Field("code") String token, @Field("channel") String channel,
            @Field("regData") String regData, @Field("imei") String imei,
            @Field("imsi") String imsi, @Field("oaId") String oaId,
            @Field("mac") String mac, @Field("androidId") String androidId,
            @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("sendSms")
    Call<ApiBean<Object>> sendSms(@Field("mobile") String mobile);

    /**
     * 登录或注册验证码验证
     */
    @FormUrlEncoded
    @POST("verifySms")
    Call<ApiBean<LoginToken>> verifySms(@Field("mobile") String mobile, @Field("vcode") String vcode,
                                         @Field("channel") String channel,
                                         @Field("regData") String regData, @Field("imei") String imei,
                                         @Field("imsi") String imsi, @Field("oaId") String oaId,
                                         @Field("mac") String mac, @Field("androidId") String androidId,
                                         @Field("longitude") String longitude, @Field("latitude") String latitude);

    /**
     * 登出
     */
    @GET("logout")
    Call<ApiBean<Object>> logout();

    /**
     * Sits under system/ rather than login/ and returns a nickname String inside ApiBean.
     */
    @GET("system/randomNickName")
    Call<ApiBean<String>> randomNickName();
}
