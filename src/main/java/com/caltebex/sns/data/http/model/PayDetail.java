/*
 * One top-up record; price is in fen, so 600 means 6 yuan, and diamonds already includes any
 * first-top-up bonus.
 */
package com.caltebex.sns.data.http.model;

/**
 * 一条充值记录：商品名称、到账钻石（含首充赠送）、价格（分）、时间。
 */
public class PayDetail {
    private String name;
    private int diamonds;
    private int price;
    private String ctime;

    public String getName() {
        return name;
    }

    public int getDiamonds() {
        return diamonds;
    }

    public int getPrice() {
        return price;
    }

    public String getCtime() {
        return ctime;
    }
}
