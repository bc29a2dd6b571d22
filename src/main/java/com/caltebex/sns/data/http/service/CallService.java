package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.CallInfo;
import com.caltebex.sns.data.http.model.SuiLiaoOnlineImgModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 音视频通话模块
 */
public interface CallService {
    /**
     * 呼叫请求
     * @param targetUserId 被呼叫方的uid
     * @param mediaType 通话类型：1-语音通话；2-视频通话
     */
    @FormUrlEncoded
    @POST("call/callOutInfo")
    Call<ApiBean<CallInfo>> callOutInfo(@Field("targetUserId") String targetUserId, @Field("mediaType") int mediaType);

    /**
     * 来电获取房间信息
     */
    @FormUrlEncoded
    @POST("call/callInInfo")
    Call<ApiBean<CallInfo>> callInInfo(@Field("targetUserId") String targetUserId, @Field("mediaType") int mediaType);

    /**
     * 挂断
     */
    @FormUrlEncoded
    @POST("call/callHandUp")
    Call<ApiBean<Object>> callHandUp(@Field("roomId") String roomId);

    /**
     * 挂断检测
     */
    @FormUrlEncoded
    @POST("call/callCheck")
    Call<ApiBean<Object>> callCheck(@Field("roomId") String roomId);

    /**
     * 通话评分
     */
    @FormUrlEncoded
    @POST("call/callComment")
    Call<ApiBean<Object>> callComment(@Field("callId") int callId, @Field("star") int star, @Field("tag") String tag, @Field("isFollow") int isFollow,@Field("isAnonymous") int isAnonymous);
    //start ==========================================   随聊模块 ==========================================================================

    /**
     * 1、	判断当前用户是否能开启、关闭随聊
     * RC_SUCCESS -> true 不能开启
     * 反之能
     */
    @GET("call/shuiliao_can_use")
    Call<ApiBean<Boolean>> shuiliao_can_use();

    /**
     * 随聊已上线按钮是否显示
     * RC_SUCCESS -> true 显示
     * 反之隐藏
     */
    @GET("call/suiliao_show")
    Call<ApiBean<Boolean>> suiliao_show();


    /**
     * 2、随聊已上线图片列表
     */
    @GET("call/suliao_online_img")
    Call<ApiBean<List<SuiLiaoOnlineImgModel>>> suliao_online_img();


    /**
     * 3、	女神发布随聊
     * <p>
     * RC_SUCCESS 成功
     * 反之失败
     */
    @FormUrlEncoded
    @POST("call/suiliao_publish")
    Call<ApiBean<Boolean>> suiliao_publish(@Field("roomId")String roomId);

    /**
     * 4、	女神下线随聊
     * <p>
     * RC_SUCCESS 成功
     * 反之失败
     */
    @FormUrlEncoded
    @POST("call/suiliao_cancel")
    Call<ApiBean<Boolean>> suiliao_cancel(@Field("roomId")String roomId);


    /**
     * 5、	女神拒绝随聊
     * <p>
     * RC_SUCCESS 成功
     * 反之失败
     */
    @FormUrlEncoded
    @POST("call/suiliao_refuse")
    Call<ApiBean<Boolean>> suiliao_refuse(@Field("roomId")String roomId, @Field("refuseToday") int refuseToday);


    /**
     * 6、	女神接听随聊
     * <p>
     * RC_SUCCESS 成功
     * 反之失败
     */
    @FormUrlEncoded
    @POST("call/suiliao_accept")
    Call<ApiBean<Boolean>> suiliao_accept(@Field("roomId")String roomId);

    //end ==========================================   随聊模块 ==========================================================================
}
