package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.ChatInfo;
import com.caltebex.sns.data.http.model.NoReplyBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 文本聊天模块
 */
public interface IMService {
    /**
     * 开始聊天
     *
     * @param targetUserId     对方的uid
     * @param conversationType 会话类型 单聊/群聊
     */
    @FormUrlEncoded
    @POST("im/chat")
    Call<ApiBean<ChatInfo>> chat(@Field("targetUserId") String targetUserId, @Field("conversationType") String conversationType);

    /**
     * 是否能发文本消息
     */
    @FormUrlEncoded
    @POST("im/canSendTextMessage")
    Call<ApiBean<Object>> canSendTextMessage(@Field("targetUserId") String targetUserId);

    /**
     * 是否能发送语音消息
     */
    @FormUrlEncoded
    @POST("im/canSendVoiceMessage")
    Call<ApiBean<Object>> canSendVoiceMessage(@Field("targetUserId") String targetUserId);

    /**
     * 是否能发送图片消息
     */
    @FormUrlEncoded
    @POST("im/canSendImageMessage")
    Call<ApiBean<Object>> canSendImageMessage(@Field("targetUserId") String targetUserId);

    /**
     * 是否能发送表情消息
     */
    @FormUrlEncoded
    @POST("im/canSendEmoticonMessage")
    Call<ApiBean<Object>> canSendEmoticonMessage(@Field("targetUserId") String targetUserId);

    /**
     * 未读消息数量
     */
    @GET("im/unMsgNum")
    Call<ApiBean<Integer>> unMsgNum();

    /**
     * 是否能赠送礼物
     */
    @FormUrlEncoded
    @POST("im/canGiveGift")
    Call<ApiBean<Object>> canGiveGift(@Field("toUserId") String toUserId, @Field("giftId") int giftId);

    /**
     * 未回复的消息列表
     */
    @GET("im/unanswered")
    Call<ApiBean<List<NoReplyBean>>> unanswered();

}
