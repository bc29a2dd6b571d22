/*
 * One withdrawal record: account holder name, account, bank name, a creation time string, the
 * amount as an int optMoney and an int status. No status meanings or amount unit are defined here,
 * so callers must map them.
 */
package com.caltebex.sns.data.http.model;

/**
 * 一条提现记录
 */
public class UserTakeMoney {

    private String bankRealName;
    private String bankAccount;
    private String bankName;
    private String ctime;
    private int optMoney;
    private int status;

    public String getBankRealName() {
        return bankRealName;
    }

    public String getBankAccount() {
        return bankAccount;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCtime() {
        return ctime;
    }

    public int getOptMoney() {
        return optMoney;
    }

    public int getStatus() {
        return status;
    }
}
