/*
 * Share content from the server: a template id, title, description and a page URL that already
 * contains the invite code.
 */
package com.caltebex.sns.data.http.model;

/**
 * 分享链接：模板 tid，标题、描述和带邀请码的网页地址。
 */
public class ShareBean {
    private int tid;
    private String title;
    private String desc;
    private String url;

    public int getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
