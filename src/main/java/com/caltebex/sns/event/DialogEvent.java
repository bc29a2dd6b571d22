/*
 * Immutable event: the dialog text is fixed at construction and only read back.
 */
package com.caltebex.sns.event;

/**
 * 显示消息弹窗，data 为弹窗的内容。
 */
public class DialogEvent {

    private final String data;

    public DialogEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
