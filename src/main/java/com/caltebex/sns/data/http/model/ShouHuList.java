/*
 * One guardian entry; only the guardian's avatar URL is parsed.
 */
package com.caltebex.sns.data.http.model;

/**
 * 守护榜中的一位守护者
 */
public class ShouHuList {

    private String fromHeadImgUrl;

    public String getFromHeadImgUrl() {
        return fromHeadImgUrl;
    }
}
