/*
 * Holds the certify ID and URL returned when Alipay identity verification begins; it has getters
 * only.
 */
package com.caltebex.sns.data.http.model;

/**
 * 支付宝身份认证的初始化结果
 */
public class AliPayInfo {

    private String certifyId;
    private String certifyUrl;

    public String getCertifyId() {
        return certifyId;
    }

    public String getCertifyUrl() {
        return certifyUrl;
    }
}
