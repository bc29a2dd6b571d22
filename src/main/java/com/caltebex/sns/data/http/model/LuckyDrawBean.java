/*
 * Holds only a prize name; no prize id or amount is parsed.
 */
package com.caltebex.sns.data.http.model;

/**
 * 抽奖结果，name 为空表示还没有中奖。
 */
public class LuckyDrawBean {

    private String name;

    public String getName() {
        return name;
    }
}
