package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 黑名单
 */
public interface UserBlackService {

    /**
     * 拉黑
     * @param uid 对方的uid
     */
    @FormUrlEncoded
    @POST("user_black/black")
    Call<ApiBean<Object>> black(@Field("uid") int uid);

    /**
     * 取消拉黑
     * @param uid 对方的uid
     */
    @FormUrlEncoded
    @POST("user_black/unblack")
    Call<ApiBean<Object>> unblack(@Field("uid") int uid);

    /**
     * 我拉黑的人，pageId 从 1 开始
     */
    @FormUrlEncoded
    @POST("user_black/blackList")
    Call<ApiBean<Page<UserInfo>>> blackList(@Field("pageId") int pageId);
}
