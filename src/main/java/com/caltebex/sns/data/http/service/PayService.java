package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.AliPayInfo;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.ConsumerDetail;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.PayDetail;
import com.caltebex.sns.data.http.model.PayType;
import com.caltebex.sns.data.http.model.WxPayInfo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 支付模块
 */
public interface PayService {
    /**
     * 请求微信支付订单信息
     *
     * @param productId   产品Id
     * @param channel     支付渠道标识
     * @param channelData 购买选项
     */
    @POST("pay/wxpay")
    @FormUrlEncoded
    Call<ApiBean<WxPayInfo>> wxpay(@Field("productId") int productId, @Field("channel") String channel, @Field("channelData") String channelData);

    /**
     * 消费明细
     *
     * @param pageNum  当前第几页
     * @param pageSize 每页限制记录数
     */
    @GET("pay_detail/consumerDetail")
    Call<ApiBean<Page<ConsumerDetail>>> getConsumerDetail(@Query("pageNum") int pageNum,
                                                           @Query("pageSize") int pageSize);

    /**
     * 充值明细
     * @param pageNum  当前第几页
     * @param pageSize 每页限制记录数
     */
    @GET("pay_detail/payDetail")
    Call<ApiBean<Page<PayDetail>>> getPayDetail(@Query("pageNum") int pageNum,
                                                 @Query("pageSize") int pageSize);

    /**
     * 支付类型
     */
    @GET("pay/payType")
    Call<ApiBean<PayType>> payType();

    /**
     * 请求微信支付订单信息
     *
     * @param wxAppId     微信应用Id
     * @param productId   产品Id
     * @param channel     支付渠道标识
     * @param channelData 购买选项
     */
    @POST("pay/wxpay2")
    @FormUrlEncoded
    Call<ApiBean<WxPayInfo>> wxpay2(@Field("wxAppId") String wxAppId, @Field("productId") int productId, @Field("channel") String channel, @Field("channelData") String channelData);

    /**
     * 请求微信支付订单信息
     *
     * @param productId   产品Id
     * @param channel     支付渠道标识
     * @param channelData 购买选项
     */
    @POST("pay/wxpay3")
    @FormUrlEncoded
    Call<ApiBean<WxPayInfo>> wxpay3(@Field("productId") int productId, @Field("channel") String channel, @Field("channelData") String channelData);


    /**
     * 消费明细
     *
     * @param pageNum  当前第几页
     * @param pageSize 每页限制记录数
     */
    @GET("pay_detail/greenConsDetail")
    Call<ApiBean<Page<ConsumerDetail>>> getConsumerDetailGreen(@Query("pageNum") int pageNum,
                                                           @Query("pageSize") int pageSize);


    /**
     * 请求支付宝支付信息
     *
     * @param productId   产品Id
     * @param channel     支付渠道标识
     * @param channelData 购买选项
     */
    @FormUrlEncoded
    @POST("pay/alipay")
    Call<ApiBean<String>> alipay(@Field("productId") int productId, @Field("channel") String channel, @Field("channelData") String channelData);

    /**
     * 请求支付宝支付信息
     *
     * @param productId   产品Id
     * @param channel     支付渠道标识
     * @param channelData 购买选项
     */
    @FormUrlEncoded
    @POST("pay/alipay2")
    Call<ApiBean<String>> alipay2(@Field("productId") int productId, @Field("channel") String channel, @Field("channelData") String channelData);


    /**
     * 支付宝身份认证
     */
    @FormUrlEncoded
    @POST("user_certify/alipay_init")
    Call<ApiBean<AliPayInfo>> alipay_init(@Field("bizCode") String bizCode, @Field("returnUrl") String returnUrl);


    /**
     * 支付宝认证全局回调
     */
    @FormUrlEncoded
    @POST("user_certify/alipay_notify")
    Call<ApiBean<Boolean>> alipay_notify(@Field("certifyId") String certifyId);

}
