/*
 * Wraps the current user's invitation code string.
 */
package com.caltebex.sns.data.http.model;

/**
 * 我的分享码（邀请码）
 */
public class ShareCodeModel {
    private String code;

    public String getCode() {
        return code;
    }
}
