/*
 * Holds which payment methods are offered, as int flags aliPay and wxPay, plus the wxPayAppId
 * string; the ints default to 0 and the String to null.
 */
package com.caltebex.sns.data.http.model;

public class PayType {

    int aliPay;
    int wxPay;
    String wxPayAppId;

    public int getAliPay() {
        return aliPay;
    }

    public void setAliPay(int aliPay) {
        this.aliPay = aliPay;
    }

    public int getWxPay() {
        return wxPay;
    }

    public void setWxPay(int wxPay) {
        this.wxPay = wxPay;
    }

    public String getWxPayAppId() {
        return wxPayAppId;
    }

    public void setWxPayAppId(String wxPayAppId) {
        this.wxPayAppId = wxPayAppId;
    }
}
