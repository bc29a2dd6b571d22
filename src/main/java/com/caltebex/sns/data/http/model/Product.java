/*
 * A top-up product. price is in fen, so 3000 is 30 yuan. isDefault is an int flag, and
 * firstTimeDiamonds is an extra diamond count.
 */
package com.caltebex.sns.data.http.model;

/**
 * 充值产品，price 以分计。
 */
public class Product {

    private int id;
    private String name;
    private int price;
    private int isDefault;
    private int firstTimeDiamonds;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public int getFirstTimeDiamonds() {
        return firstTimeDiamonds;
    }
}
