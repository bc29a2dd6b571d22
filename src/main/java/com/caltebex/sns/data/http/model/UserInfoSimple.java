/*
 * Minimal user record: IM user id, nickname and avatar. userId has a setter but no getter, so it
 * can be filled in but not read back through this class.
 */
package com.caltebex.sns.data.http.model;

/**
 * 用户的简要信息（融云 ID、昵称、头像）
 */
public class UserInfoSimple {

    private String userId;
    private String nickName;
    private String headImgUrl;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
