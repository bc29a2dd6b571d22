/*
 * Withdrawal endpoints: a GET for the amount options of a given type, and two GETs that submit a
 * withdrawal with aisle, amount and token as query parameters.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.MoneyConfigBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The money parameter is sent as optMoney. comTakeMoney and incomeTakeMoney take identical
 * arguments and differ only in path.
 */
public interface TakeMoneyService {

    /**
     * 获取提现金额配置
     */
    @GET("takeMoney/getConfig")
    Call<ApiBean<List<MoneyConfigBean>>> getConfig(@Query("type") int type);

    /**
     * 选择优选卡提现
     */
    @GET("takeMoney/comTakeMoney")
    Call<ApiBean<Boolean>> comTakeMoney(@Query("aisle") int aisle,@Query("optMoney") int money, @Query("token") String token);

    /**
     * 选择普通提现
     */
    @GET("takeMoney/incomeTakeMoney")
    Call<ApiBean<Boolean>> incomeTakeMoney(@Query("aisle") int aisle,@Query("optMoney") int money, @Query("token") String token);

}
