/*
 * Declares Retrofit endpoints that read and toggle the user's settings. getMySettings fetches a
 * UserSetting. Each toggle posts an int status as a form field to its own user_settings path and
 * returns an unsent Call.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.UserSetting;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface UserSettingsService {

    @GET("user_settings/mySettings")
    Call<ApiBean<UserSetting>> getMySettings();

    @FormUrlEncoded
    @POST("user_settings/onclickIsVoice")
    Call<ApiBean<Object>> modifyVoiceStatus(@Field("status") int status);

    @FormUrlEncoded
    @POST("user_settings/onclickIsOnlineRemind")
    Call<ApiBean<Object>> modifyOnlineRemindStatus(@Field("status") int status);

    @FormUrlEncoded
    @POST("user_settings/onclickIsVideo")
    Call<ApiBean<Object>> modifyVideoStatus(@Field("status") int status);

    /**
     * 上报悬浮窗权限
     */
    @FormUrlEncoded
    @POST("user_settings/reportSettingCanDrawOverlays")
    Call<ApiBean<Object>> reportSettingCanDrawOverlays(@Field("sdkVersionCode") int versionCode, @Field("canDrawOverlays") int status);

    @FormUrlEncoded
    @POST("user_settings/onclickIsOnlineSound")
    Call<ApiBean<Object>> modifyOnlineSoundStatus(@Field("status") int status);

    /**
     * Unlike the other toggles, which return ApiBean<Object>, this one declares a Boolean payload.
     */
    @FormUrlEncoded
    @POST("user_settings/onclickGuard")
    Call<ApiBean<Boolean>> onclickGuard(@Field("status") int status);

}
