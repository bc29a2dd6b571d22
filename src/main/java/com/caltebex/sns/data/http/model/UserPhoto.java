/*
 * Serializable album photo. id and name have setters only, so imgUrl is the only field that can be
 * read back through a getter.
 */
package com.caltebex.sns.data.http.model;

import java.io.Serializable;

/**
 * 用户相册中的一张照片
 */
public class UserPhoto implements Serializable {

    private int id;
    private String name;
    private String imgUrl;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
