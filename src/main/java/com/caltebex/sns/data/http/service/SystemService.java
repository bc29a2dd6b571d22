package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.AppUpdateInfo;
import com.caltebex.sns.data.http.model.Gift;
import com.caltebex.sns.data.http.model.SysOption;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * 与当前App有关的公用服务
 */
public interface SystemService {
    /**
     * 检查新版
     * @param channel 渠道号
     * @param versionCode 当前版本号
     * @return 返回最新的APP信息，不存在返回空
     */
    @POST("system/updateCheck")
    @FormUrlEncoded
    Call<ApiBean<AppUpdateInfo>> updateCheck(@Field("channel") String channel, @Field("versionCode") int versionCode);

    /**
     * 获取当前礼物列表
     */
    @GET("system/giftList")
    Call<ApiBean<List<Gift>>> giftList();

    /**
     * 与系统相关的是一些参数
     */
    @FormUrlEncoded
    @POST("system/option")
    Call<ApiBean<SysOption>> option(@Field("t") long t);

    /**
     * 记录错误日志
     * @param str 特定格式的日志信息,具体格式如下：appVersion|userId|device|异常堆栈
     */
    @POST("system/log")
    @FormUrlEncoded
    Call<ApiBean<Object>> log(@Field("str") String str);

}
