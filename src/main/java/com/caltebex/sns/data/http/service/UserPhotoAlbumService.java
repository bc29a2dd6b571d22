package com.caltebex.sns.data.http.service;

/**
 * 用户相册。客户端目前不调用其中的接口。
 */
public interface UserPhotoAlbumService {
}
