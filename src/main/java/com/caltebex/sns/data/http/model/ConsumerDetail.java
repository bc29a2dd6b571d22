/*
 * One spending record: a description, a diamond amount and a creation time stored as a string.
 */
package com.caltebex.sns.data.http.model;

/**
 * 一条消费记录：说明、花费的钻石、时间。
 */
public class ConsumerDetail {
    private String desc;
    private int diamonds;
    private String ctime;

    public String getDesc() {
        return desc;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public String getCtime() {
        return ctime;
    }
}
