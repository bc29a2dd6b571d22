/*
 * One income-record tab; type selects message, call or gift income, and name is the label.
 */
package com.caltebex.sns.data.http.model;

/**
 * 收入记录的一个标题：type 1 消息收益，2 通话收益，3 礼物收益。
 */
public class IncomeMenuBean {
    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
