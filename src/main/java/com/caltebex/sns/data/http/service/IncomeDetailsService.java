/*
 * Fetches paged income records by source (messages, calls and gifts) through form-encoded POSTs
 * that send pageNum and pageSize. A separate GET returns the income menu titles. The three paged
 * methods share one shape and differ only in path and item type, each returning a Page inside
 * ApiBean.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.IncomeDetailsCall;
import com.caltebex.sns.data.http.model.IncomeDetailsGift;
import com.caltebex.sns.data.http.model.IncomeDetailsMessage;
import com.caltebex.sns.data.http.model.IncomeMenuBean;
import com.caltebex.sns.data.http.model.Page;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface IncomeDetailsService {

    /**
     * 消息收益
     */
    @FormUrlEncoded
    @POST("income_detail/messageIncomeDetail")
    Call<ApiBean<Page<IncomeDetailsMessage>>> getIncomeDetailsMessage(@Field("pageNum") int page,
                                                                       @Field("pageSize") int pageSize);
    /**
     * 通话收益
     */
    @FormUrlEncoded
    @POST("income_detail/callIncomeDetail")
    Call<ApiBean<Page<IncomeDetailsCall>>> getIncomeDetailsCall(@Field("pageNum") int page,
                                                                 @Field("pageSize") int pageSize);
    /**
     * 礼物收益
     */
    @FormUrlEncoded
    @POST("income_detail/giftIncomeDetail")
    Call<ApiBean<Page<IncomeDetailsGift>>> getIncomeDetailsGift(@Field("pageNum") int page,
                                                                 @Field("pageSize") int pageSize);

    /**
     * 获取收入记录标题
     *
     */
    @GET("income/cusMenu")
    Call<ApiBean<List<IncomeMenuBean>>> cusMenu();

}
