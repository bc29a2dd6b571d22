/*
 * Retrofit interface for gift endpoints; getBannerList sends a GET to gift/getBannerList and
 * returns the list wrapped in ApiBean.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.GiftListBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface GiftService {
    @GET("gift/getBannerList")
    Call<ApiBean<List<GiftListBean>>> getBannerList();
}
