/*
 * Declares Retrofit endpoints under auto_hello/ for checking whether auto-greeting can be used or
 * its button shown, fetching a user list, and reporting a sent greeting. Each method only builds a
 * Call, and nothing is sent until the caller executes or enqueues it.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.UserInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 自动打招呼
 */
public interface AutoHelloService {

    /**
     * The target id goes out under the form key "long", not the parameter name, and userList and
     * showAutoButton use that same key.
     */
    @FormUrlEncoded
    @POST("auto_hello/canUse")
    Call<ApiBean<Boolean>> canUse(@Field("long") long targetUserId);

    /**
     * 打招呼
     */
    @FormUrlEncoded
    @POST("auto_hello/sendReport")
    Call<ApiBean<Boolean>> sendReport(@Field("toUid") int toUid);


    /**
     * 打招呼，用户ID以字符串传递
     */
    @FormUrlEncoded
    @POST("auto_hello/sendReport2")
    Call<ApiBean<Boolean>> sendReport2(@Field("userId") String userId);


    /**
     * 猜你喜欢列表
     */
    @FormUrlEncoded
    @POST("auto_hello/userList")
    Call<ApiBean<List<UserInfo>>> userList(@Field("long") long targetUserId);


    @FormUrlEncoded
    @POST("auto_hello/showAutoButton")
    Call<ApiBean<Boolean>> showAutoButton(@Field("long") long targetUserId);

}
