/*
 * Requests a temporary upload credential from cos/getCredential for a file of a given purpose and
 * extension.
 */
package com.caltebex.sns.data.http.service;

import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.CosCredential;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 和Cos有关的服务
 */
public interface CosService {
    /**
     * Purpose values for getCredential's imgType field; the server receives these exact strings,
     * so editing one changes every request that uses it.
     */
    String IMGTYPE_DYNAMIC = "dynamicImg";
    String IMGTYPE_HEADERIMG = "headerImg";
    String IMGTYPE_PHOTO = "photo";
    String IMGTYPE_IDCARD = "idCard";
    /**
     * The getCredential doc lists four purposes; this fifth one is sent the same way.
     */
    String IMGTYPE_VOICE = "voice";
    /**
     * 获取临时签名
     * @param imgType 文件用途（用户头像：headerImg;寸照：photo; 动态：dynamicImg;身份证照片：idCard）
     * @param extName 文件扩展名（如：jpg,png,jpeg）
     */
    @POST("cos/getCredential")
    @FormUrlEncoded
    Call<ApiBean<CosCredential>> getCredential(@Field("imgType") String imgType, @Field("extName") String extName);
}
