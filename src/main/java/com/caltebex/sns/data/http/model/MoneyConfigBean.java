/*
 * One withdrawal channel setting; lowest is a whole-yuan int, so a minimum of 10 yuan arrives as
 * 10.
 */
package com.caltebex.sns.data.http.model;

/**
 * 提现通道配置：aisle 0-普通 1-极速，desc 为说明，lowest 为最低提现金额（元）。
 */
public class MoneyConfigBean {

    private int aisle;
    private String desc;
    private int lowest;

    public int getAisle() {
        return aisle;
    }

    public String getDesc() {
        return desc;
    }

    public int getLowest() {
        return lowest;
    }
}
