/*
 * Declares the HTTP endpoints that Retrofit turns into calls for user lists and profiles, user
 * dynamics and comments, batch chat-up reporting and the friendly and fate pages. Each method only
 * describes a request. Retrofit builds the implementation from the annotations, and the returned
 * Call sends nothing until it is executed or enqueued. The reply comes back wrapped in ApiBean.
 * The interface keeps no state: callers pass paging on every request, either as pageId or as
 * pageNum plus pageSize.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.ChatUpText;
import com.caltebex.sns.data.http.model.CloseFriendBean;
import com.caltebex.sns.data.http.model.DynamicBean;
import com.caltebex.sns.data.http.model.DynamicDetailBean;
import com.caltebex.sns.data.http.model.FastPeopleBean;
import com.caltebex.sns.data.http.model.NoReplyFriendBean;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.http.model.UserInfoSimple;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserListService {
    /**
     * 获取用户信息
     */
    @GET("user_list/userDetailSimpleByUid")
    Call<ApiBean<UserInfoSimple>> userDetailSimpleByUid(@Query("uid") int uid);

    @GET("user_list/userDetailSimpleByUserId")
    Call<ApiBean<UserInfoSimple>> userDetailSimpleByUserId(@Query("userId") String userId);

    @GET("user_list/userDetail")
    Call<ApiBean<UserInfo>> userDetail(@Query("userId") String userId);

    @GET("user_list/zuboDetail")
    Call<ApiBean<UserInfo>> zuboDetail(@Query("userId") String userId);

    /**
     * Both time and pageId go into the URL query string. Paging is driven entirely by the caller,
     * so getting another page means issuing a new call with a different pageId.
     */
    @GET("user_list/nearGirl")
    Call<ApiBean<Page<UserInfo>>> nearGirl(@Query("time") int time, @Query("pageId") int pageId);

    @GET("user_list/hasNear")
    Call<ApiBean<Boolean>> hasNear();

    @GET("user_list/userList")
    Call<ApiBean<Page<UserInfo>>> userList(@Query("pageId") int pageId);

    @GET("user_list/userList2")
    Call<ApiBean<Page<UserInfo>>> userList2(@Query("time") int time, @Query("pageId") int pageId);

    @GET("user_list/zhuboList")
    Call<ApiBean<Page<UserInfo>>> zhuboList(@Query("pageId") int pageId);

    @GET("user_list/zhuboList2")
    Call<ApiBean<Page<UserInfo>>> zhuboList2(@Query("time") int time, @Query("pageId") int pageId);

    @FormUrlEncoded
    @POST("/user_list/click")
    Call<ApiBean<Boolean>> click(@Field("clickType") String clickType, @Field("uid") int uid, @Field("tuiJianId") int tuiJianId);

    @GET("user_list/uidToUserId")
    Call<ApiBean<String>> uidToUserId(@Query("uid") int uid);

    /**
     * 获取用户动态
     */
    @FormUrlEncoded
    @POST("user_dynamic/list")
    Call<ApiBean<DynamicBean>> list(@Field("uid") int uid, @Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    @GET("user_dynamic/delete")
    Call<ApiBean<Boolean>> delete(@Query("udid") int udid);

    @FormUrlEncoded
    @POST("user_dynamic/onClickLikes")
    Call<ApiBean<Boolean>> onClickLikes(@Field("uid") int uid, @Field("udid") int udid);

    /**
     * content is free text in the query string, and Retrofit URL-encodes it, so spaces and
     * non-ASCII text are escaped instead of breaking the URL.
     */
    @GET("user_dynamic/insertComment")
    Call<ApiBean<Boolean>> insertComment(@Query("uid") int uid, @Query("udid") int udid, @Query("content") String content);

    @GET("user_dynamic/detail")
    Call<ApiBean<DynamicDetailBean>> detail(@Query("udid") int udid);

    @GET("user_dynamic/delComment")
    Call<ApiBean<Boolean>> delComment(@Query("udcid") int udcid);

    /**
     * Retrofit expands the array into one imgUrls pair per element, so {"a.jpg","b.jpg"} becomes
     * imgUrls=a.jpg&imgUrls=b.jpg. Because this is a GET, the content and every URL travel in the
     * URL, not in a body.
     */
    @GET("user_dynamic/save")
    Call<ApiBean<Boolean>> save(@Query("content") String content, @Query("imgUrls") String[] imgUrls);

    /**
     * 获取我的动态
     */
    @FormUrlEncoded
    @POST("user_dynamic/myDynamicList")
    Call<ApiBean<DynamicBean>> myDynamicList(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    /**
     * 批量搭讪
     */
    @GET("bat_chat/batChatup")
    Call<ApiBean<Boolean>> batChatup();

    /**
     * 上报批量聊天结果
     */
    @FormUrlEncoded
    @POST("bat_chat/batChatReport")
    Call<ApiBean<Boolean>> batChatReport(@Field("successUids") String successUids, @Field("failUids") String failUids);

    /**
     * These three reporting calls declare an Object payload, so no typed result is promised.
     * reportSuccess and reportFail each carry one userId per request.
     */
    @GET("user_list/chatUpSuccess")
    Call<ApiBean<Object>> chatUpSuccess(@Query("userCount") int userCount);

    @GET("bat_chat_up/reportSuccess")
    Call<ApiBean<Object>> reportSuccess(@Query("userId") String userId);

    @GET("bat_chat_up/reportFail")
    Call<ApiBean<Object>> reportFail(@Query("userId") String userId);

    @GET("user_list/chatUpTextList")
    Call<ApiBean<List<ChatUpText>>> chatUpTextList();

    /**
     * 需要发送消息列表
     */
    @POST("user_list/unSendMesgZhuBoList")
    Call<ApiBean<List<UserInfo>>> unSendMesgZhuBoList();

    @POST("bat_chat/unSendMesgUserList")
    Call<ApiBean<List<UserInfo>>> unSendMesgUserList();

    /**
     * 缘分页
     */
    @GET("/userFriendly/findMyList")
    Call<ApiBean<CloseFriendBean>> findMyList();

    @GET("/userFriendly/getNumber")
    Call<ApiBean<NoReplyFriendBean>> getNumber();

    /**
     * Like findMyList and getNumber, this path starts with a slash, so Retrofit resolves it from
     * the base URL's host root instead of appending it to the base path.
     */
    @GET("/userFriendly/getFateList")
    Call<ApiBean<List<FastPeopleBean>>> getFateList();

    /**
     * 隐身模式
     */
    @GET("/user_list/userInvisible")
    Call<ApiBean<Boolean>> userInvisible(@Query("toUid") int toUid, @Query("status") int status);
}
