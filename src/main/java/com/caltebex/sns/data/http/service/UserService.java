/*
 * Declares Retrofit endpoints for the signed-in user's account: SMS codes and their check,
 * first-time profile setup, identity verification, income and withdrawal with bank details,
 * profile edits, call prices and call status, reporting, location and activity logging, and
 * sign-in rewards. Each method returns an unsent Call whose reply is wrapped in ApiBean. Retrofit
 * sends @Query values in the URL and @Field values as a form body when @FormUrlEncoded is present.
 * The interface holds no state beyond its profile-type constants, and it enforces no call order.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.IdCardBean;
import com.caltebex.sns.data.http.model.MyUserInfo;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.ReportTypeBean;
import com.caltebex.sns.data.http.model.RewardBean;
import com.caltebex.sns.data.http.model.ShouHuList;
import com.caltebex.sns.data.http.model.TaskMsg;
import com.caltebex.sns.data.http.model.TitleRightBean;
import com.caltebex.sns.data.http.model.TodayStat;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.model.UserBankInfo;
import com.caltebex.sns.data.http.model.UserFriendly;
import com.caltebex.sns.data.http.model.UserIncome;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.http.model.UserInfoVisit;
import com.caltebex.sns.data.http.model.UserTakeMoney;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {
    /**
     * Interface fields are implicitly public static final, so these are compile-time constants
     * shared by every caller. modifyUserInfo takes a plain String type, so nothing in its
     * signature limits it to these values.
     */
    String USER_MODIFY_TYPE_HEADER_IMG = "header_img";
    String USER_MODIFY_TYPE_NICKNAME = "nickname";
    String USER_MODIFY_TYPE_SEX = "sex";
    String USER_MODIFY_TYPE_BIRTHDAY = "birthday";
    String USER_MODIFY_TYPE_SIGNATURE = "signature";

    /**
     * 登录发送短信验证码
     *
     * @param mobile 手机号
     * @return ApiBean<Boolean>
     */
    @GET("sendSms")
    Call<ApiBean<Boolean>> LoginSendSms(@Query("mobile") String mobile);

    /**
     * 发送短信验证码
     *
     * @param mobile 手机号
     * @return ApiBean<Boolean>
     */
    @GET("user/sendSms")
    Call<ApiBean<Boolean>> sendSms(@Query("mobile") String mobile);

    /**
     * 校验验证码
     *
     * @param mobile 手机号
     * @param code   验证码
     * @return ApiBean<Boolean>
     */
    @GET("user/checkCode")
    Call<ApiBean<Boolean>> checkCode(@Query("mobile") String mobile, @Query("code") String code);

    /**
     * 用户初始化
     *
     * @return ApiBean<UserInfo>
     */
    @FormUrlEncoded
    @POST("user/userInit")
    Call<ApiBean<UserInfo>> userInit(@Field("sex") int sex, @Field("nickName") String nickName,
                                     @Field("headImgUrl") String headImgUrl,
                                     @Field("birthday") String birthday, @Field("fromUid") int fromUid);

    /**
     * 验证身份证
     *
     * @param realName  真实姓名
     * @param idCardNum 身份证号
     * @return ApiBean<UserInfo>
     */
    @FormUrlEncoded
    @POST("user/verifyIdcard")
    Call<ApiBean<UserInfo>> verifyIdcard(@Field("realName") String realName, @Field("idCardNum") String idCardNum,
                                         @Field("token") String token);

    /**
     * 我的基础信息
     *
     * @return ApiBean<UserInfo>
     */
    @GET("user/myUserInfoSimple")
    Call<ApiBean<UserInfo>> myUserInfoSimple();

    /**
     * Unlike myUserInfoSimple, which returns UserInfo, this returns the separate MyUserInfo model.
     */
    @GET("user/myUserInfo")
    Call<ApiBean<MyUserInfo>> myUserInfo();

    /**
     * The paged lists here post pageId as a form field, while UserListService pages through query
     * parameters. Each call fetches a single page.
     */
    @FormUrlEncoded
    @POST("user/visitList")
    Call<ApiBean<Page<UserInfoVisit>>> visitList(@Field("pageId") int pageId);

    @FormUrlEncoded
    @POST("user/userIncomeList")
    Call<ApiBean<Page<UserIncome>>> userIncomeList(@Field("pageId") int pageId);

    @FormUrlEncoded
    @POST("user/takeMoneyList")
    Call<ApiBean<Page<UserTakeMoney>>> takeMoneyList(@Field("pageId") int pageId);

    /**
     * optMoney is an int, so only whole amounts can be expressed. token is sent in the same form
     * body.
     */
    @FormUrlEncoded
    @POST("user/takeMoney")
    Call<ApiBean<Object>> takeMoney(@Field("optMoney") int optMoney, @Field("token") String token);

    @FormUrlEncoded
    @POST("user/updateBankInfo")
    Call<ApiBean<Object>> updateBankInfo(@Field("bankRealName") String bankRealName, @Field("bankAccount") String bankAccount, @Field("bankName") String bankName);

    @GET("user/getBankInfo")
    Call<ApiBean<UserBankInfo>> getBankInfo();

    @GET("user/balance")
    Call<ApiBean<UserBalance>> balance();

    @FormUrlEncoded
    @POST("user/updateAliPayAccount")
    Call<ApiBean<Object>> updateAliPayAccount(@Field("alipayAccount") String alipayAccount);

    /**
     * The Java parameter is called friendlyUid, but the wire name is uid. Retrofit uses only the
     * annotation value, so renaming the parameter does not change the request.
     */
    @GET("user/friendly")
    Call<ApiBean<UserFriendly>> friendly(@Query("uid") int friendlyUid);

    /**
     * 修改个人信息
     *
     * @param value 值
     * @return ApiBean<Object>
     */

    @FormUrlEncoded
    @POST("user/modifyUserInfo")
    Call<ApiBean<Object>> modifyUserInfo(@Field("type") String type, @Field("value") String value);

    /**
     * 修改个人信息
     *
     * @param headImgUrl 头像地址
     * @return ApiBean<Object>
     */
    @FormUrlEncoded
    @POST("user/modifyHeaderImg")
    Call<ApiBean<Object>> modifyHeaderImg(@Field("headImageUrl") String headImgUrl);

    @FormUrlEncoded
    @POST("user/modifyEducation")
    Call<ApiBean<Object>> modifyEducation(@Field("education") String education);

    /**
     * These three price setters use GET with the price in the query string, unlike the form-posted
     * modify calls around them. price is an int, so fractional prices cannot be sent.
     */
    @GET("user/modifyPriceVoice")
    Call<ApiBean<Object>> modifyPriceVoice(@Query("price") int price);
    @GET("user/modifyPriceMesg")
    Call<ApiBean<Object>> modifyPriceMesg(@Query("price") int price);

    @GET("user/modifyPriceVideo")
    Call<ApiBean<Object>> modifyPriceVideo(@Query("price") int price);


    /**
     * This returns ApiBean<Integer> rather than Object, so the reply carries a number, as
     * modifyArea's does.
     */
    @FormUrlEncoded
    @POST("user/modifyDirection")
    Call<ApiBean<Integer>> modifyDirection(@Field("industry") String industry, @Field("occupation") String occupation);

    @FormUrlEncoded
    @POST("user/modifyMaritalStatus")
    Call<ApiBean<Object>> modifyMaritalStatus(@Field("maritalStatus") String maritalStatus);

    @FormUrlEncoded
    @POST("user/modifyIncome")
    Call<ApiBean<Object>> modifyIncome(@Field("income") String income);

    @FormUrlEncoded
    @POST("user/modifyArea")
    Call<ApiBean<Integer>> modifyArea(@Field("prov") String prov, @Field("city") String city);

    @FormUrlEncoded
    @POST("user/modifyWeight")
    Call<ApiBean<Object>> modifyWeight(@Field("weight") String weight);

    @FormUrlEncoded
    @POST("user/modifyHeight")
    Call<ApiBean<Object>> modifyHeight(@Field("height") String height);

    @FormUrlEncoded
    @POST("user/modifyMakeFriends")
    Call<ApiBean<Object>> modifyMakeFriends(@Field("makeFriends") String makeFriends);

    @FormUrlEncoded
    @POST("user/modifySignature")
    Call<ApiBean<Object>> modifySignature(@Field("sign") String sign);

    @FormUrlEncoded
    @POST("user/modifyNickName")
    Call<ApiBean<Object>> modifyNickName(@Field("nickName") String nickName);

    @FormUrlEncoded
    @POST("user/modifyBirthday")
    Call<ApiBean<Object>> modifyBirthday(@Field("birthday") String birthday);

    @FormUrlEncoded
    @POST("user/modifyVoiceMessage")
    Call<ApiBean<Object>> modifyVoiceMessage(@Field("voiceUrl") String voiceUrl);

    @FormUrlEncoded
    @POST("user/modifyAcceptLive")
    Call<ApiBean<Object>> modifyAcceptLive(@Field("acceptLive") String acceptLive);

    @FormUrlEncoded
    @POST("user/modifyAcceptTryst")
    Call<ApiBean<Object>> modifyAcceptTryst(@Field("acceptTryst") String acceptTryst);

    /**
     * Here isVoice is an int flag posted on its own. setCallStatus sends isVoice and isVideo
     * together in one request. UserSettingsService has separate voice and video toggles that post
     * a status field to user_settings paths.
     */
    @FormUrlEncoded
    @POST("user/modifyVoiceStatus")
    Call<ApiBean<Object>> modifyVoiceStatus(@Field("isVoice") int isVoice);

    @FormUrlEncoded
    @POST("user/modifyVideoStatus")
    Call<ApiBean<Object>> modifyVideoStatus(@Field("isVideo") int isVideo);

    /**
     * The paihan calls use POST but return data, ApiBean<Integer> here and a list of ShouHuList
     * below. toUid and uid go in the form body.
     */
    @FormUrlEncoded
    @POST("paihan/giveAmount")
    Call<ApiBean<Integer>> getGiveAmount(@Field("toUid") int toUid);

    @FormUrlEncoded
    @POST("paihan/shouhu_list")
    Call<ApiBean<List<ShouHuList>>> getShouHuList(@Field("uid") int uid);

    @GET("user/statToday")
    Call<ApiBean<TodayStat>> statToday();

    @FormUrlEncoded
    @POST("user/setCallStatus")
    Call<ApiBean<Object>> setCallStatus(@Field("isVoice") int isVoice, @Field("isVideo") int isVideo);

    @GET("user_list/headerButton")
    Call<ApiBean<TitleRightBean>> headerButton();

    /**
     * t is declared long, so values beyond int range, such as millisecond clock readings, fit
     * without overflow.
     */
    @FormUrlEncoded
    @POST("user/unReadVisitCount")
    Call<ApiBean<Integer>> unReadVisitCount(@Field("t") long t);

    /**
     * This shares the name save with UserListService.save, but it sends only content as a query
     * parameter, to feedback/save.
     */
    @GET("feedback/save")
    Call<ApiBean<Boolean>> save(@Query("content") String content);

    /* ====================认证中心===================== */
    @FormUrlEncoded
    @POST("user/verifyIdcard2")
    Call<ApiBean<IdCardBean>> verifyIdcard2(@Field("positiveUrl") String positiveUrl, @Field("negativeUrl") String negativeUrl);

    @FormUrlEncoded
    @POST("user/verifyIdcard3")
    Call<ApiBean<Boolean>> verifyIdcard3(@Field("positiveUrl") String positiveUrl, @Field("negativeUrl") String negativeUrl);

    /**
     * The token comes back as the ApiBean's String payload. verifyIdcard and takeMoney each take a
     * token form field, but nothing in this interface ties either of them to this call.
     */
    @GET("user/getTempToken")
    Call<ApiBean<String>> getTempToken();

    @FormUrlEncoded
    @POST("userAuthInfo/reportInfo")
    Call<ApiBean<Boolean>> reportInfo(@Field("name") String name, @Field("card") String card, @Field("positiveUrl") String positiveUrl, @Field("negativeUrl") String negativeUrl);


    @GET("user/checkrealName")
    Call<ApiBean<Boolean>> checkrealName();


    @GET("accusation/typeList")
    Call<ApiBean<List<ReportTypeBean>>> typeList();

    /**
     * typeId is a String, while type and callId are ints. All five values are posted as form
     * fields in one request.
     */
    @FormUrlEncoded
    @POST("accusation/addNew")
    Call<ApiBean<Boolean>> addNew(@Field("uid") int uid, @Field("typeId") String typeId, @Field("type") int type, @Field("callId") int callId, @Field("desc") String desc);

    /**
     * Retrofit turns each double into text with toString, so 121.5 is sent as longitude=121.5.
     * longitude comes before latitude in this signature, so callers must keep that argument order.
     */
    @FormUrlEncoded
    @POST("user_area/reportUserArea")
    Call<ApiBean<Object>> reportUserArea(@Field("longitude") double longitude, @Field("latitude") double latitude);

    @FormUrlEncoded
    @POST("user/clickLog")
    Call<ApiBean<Object>> clickLog(@Field("action") String action, @Field("param") String param);

    /**
     * statDay is a String, so its format is up to the caller. duration and total are ints posted
     * alongside it.
     */
    @FormUrlEncoded
    @POST("userOnline/report")
    Call<ApiBean<Boolean>> report(@Field("statDay") String statDay,@Field("duration") int duration, @Field("total") int total);

    @FormUrlEncoded
    @POST("user/main")
    Call<ApiBean<Boolean>> main(@Field("time") long time);

    @FormUrlEncoded
    @POST("user/log")
    Call<ApiBean<Object>> log(@Field("log") String log);

    /**
     * This pages with pageNum and pageSize, like the dynamics lists, not with the single pageId
     * used by the other paged lists in this interface.
     */
    @FormUrlEncoded
    @POST("weekReward/myList")
    Call<ApiBean<Page<RewardBean>>> myList(@Field("pageNum") int pageNum, @Field("pageSize") int pageSize);

    @GET("user_sign_in/triggerSignIn")
    Call<ApiBean<TaskMsg>> triggerSignIn();

    @GET("user_sign_in/isTodaySignIn ")
    Call<ApiBean<TaskMsg>> isTodaySignIn();

    @GET("user_sign_in/signInList")
    Call<ApiBean<List<TaskMsg>>> signInList();

    /**
     * The target user is named by a String userId, not the int uid most calls use.
     * UserListService.uidToUserId takes an int uid and returns a String.
     */
    @GET("user/placeholder")
    Call<ApiBean<String>> placeholder(@Query("toUserId") String toUserId);

    /**
     * 获取未回复消息数
     */
    @GET("userFriendly/getNoReplyMsgNum")
    Call<ApiBean<Integer>> getNoReplyMsgNum();


}
