/*
 * Two GET endpoints under luckDraw/: one performs a draw and one queries draw info, and both
 * return a LuckyDrawBean.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.LuckyDrawBean;

import retrofit2.Call;
import retrofit2.http.GET;

public interface LuckDrawService {
    /**
     * 抽奖
     */
    @GET("luckDraw/luckDrawAction")
    Call<ApiBean<LuckyDrawBean>> luckDrawAction();

    /**
     * 查询抽奖信息
     */
    @GET("luckDraw/queryDraw")
    Call<ApiBean<LuckyDrawBean>> queryDraw();
}
