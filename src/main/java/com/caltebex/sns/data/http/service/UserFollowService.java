package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.UserInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 关注
 */
public interface UserFollowService {

    /**
     * 关注
     * @param uid 对方的uid
     */
    @FormUrlEncoded
    @POST("user_follow/follow")
    Call<ApiBean<Object>> follow(@Field("uid") int uid);

    /**
     * 取消关注
     * @param uid 对方的uid
     */
    @FormUrlEncoded
    @POST("user_follow/unfollow")
    Call<ApiBean<Object>> unfollow(@Field("uid") int uid);

    /**
     * 我关注的人（分页，从 1 开始）
     */
    @GET("user_follow/followList")
    Call<ApiBean<Page<UserInfo>>> followList(@Query("pageId") int pageId);

    /**
     * 我的粉丝（关注我的人），pageId 从 1 开始
     */
    @FormUrlEncoded
    @POST("user_follow/fansList")
    Call<ApiBean<Page<UserInfo>>> fansList(@Field("pageId") int pageId);
}
