/*
 * Home title-bar right-button setting: an image URL, an action name and a parameter string for
 * that action.
 */
package com.caltebex.sns.data.http.model;

/**
 * 首页标题栏右侧按钮：图片与点击动作
 */
public class TitleRightBean {

    private String imgUrl;
    private String action;
    private String param;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAction() {
        return action;
    }

    public String getParam() {
        return param;
    }
}
