/*
 * Fetches products with a GET to product/list, returned as a List of Product inside ApiBean.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.Product;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ProductService {
    /**
     * 获取产品列表
     */
    @GET("product/list")
    Call<ApiBean<List<Product>>> list();
}
