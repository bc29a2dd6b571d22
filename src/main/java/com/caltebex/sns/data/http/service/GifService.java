package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.GifListBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Despite the interface name, the endpoint lives under the gift/ path.
 */
public interface GifService {
    @GET("gift/getBannerList")
    Call<ApiBean<List<GifListBean>>> getBannerList();
}
