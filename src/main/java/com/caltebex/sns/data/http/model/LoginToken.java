/*
 * Parsed login response; the session token and the IM token are separate strings, and userInfo
 * carries the full profile model.
 */
package com.caltebex.sns.data.http.model;

/**
 * 登录结果：会话 token、融云 token、用户资料，微信登录时另带微信头像和昵称。
 */
public class LoginToken {

    private String token;
    private String rongToken;
    private UserInfo userInfo;
    private String wxHeadImgUrl;
    private String wxNickName;

    public String getToken() {
        return token;
    }

    public String getRongToken() {
        return rongToken;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getWxHeadImgUrl() {
        return wxHeadImgUrl;
    }

    public String getWxNickName() {
        return wxNickName;
    }
}
