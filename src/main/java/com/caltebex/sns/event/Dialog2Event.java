/*
 * Exposes title and content through getters only; the class itself never assigns them.
 */
package com.caltebex.sns.event;

/**
 * 显示第二种消息弹窗：标题和内容。
 */
public class Dialog2Event {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
