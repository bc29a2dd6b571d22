/*
 * One income record; IncomeDetailsCall and IncomeDetailsGift extend it without adding fields.
 * money is a BigDecimal, so yuan amounts keep exact decimals.
 */
package com.caltebex.sns.data.http.model;

import java.math.BigDecimal;

/**
 * 一条收益记录（消息收益；通话、礼物收益同样）：对方昵称、说明、收益（元）、时间。
 */
public class IncomeDetailsMessage {
    private String nickName;
    private String desc;
    private BigDecimal money;
    private String ctime;

    public String getNickName() {
        return nickName;
    }

    public String getDesc() {
        return desc;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public String getCtime() {
        return ctime;
    }
}
