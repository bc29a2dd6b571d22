/*
 * Withdrawal account; only the Alipay account string is parsed.
 */
package com.caltebex.sns.data.http.model;

/**
 * 用户的提现账户
 */
public class UserBankInfo {

    private String alipayAccount;

    public String getAlipayAccount() {
        return alipayAccount;
    }
}
