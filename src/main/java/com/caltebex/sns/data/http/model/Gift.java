/*
 * A gift: id, name, image URL, svgUrl and an int price.
 */
package com.caltebex.sns.data.http.model;

/**
 * 礼物
 */
public class Gift {

    private int id;
    private String name;
    private String imgUrl;
    private String svgUrl;
    private int price;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getSvgUrl() {
        return svgUrl;
    }

    public int getPrice() {
        return price;
    }
}
