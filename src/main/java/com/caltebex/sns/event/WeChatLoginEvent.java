/*
 * Immutable event carrying the authorization code, fixed at construction and only read back.
 */
package com.caltebex.sns.event;

/**
 * 微信授权登录的结果，code 用来换取登录 token。
 */
public class WeChatLoginEvent {

    private final String code;

    public WeChatLoginEvent(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
