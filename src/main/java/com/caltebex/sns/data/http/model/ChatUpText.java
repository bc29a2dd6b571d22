/*
 * Wraps one chat-up message string.
 */
package com.caltebex.sns.data.http.model;

/**
 * 搭讪文本
 */
public class ChatUpText {

    private String text;

    public String getText() {
        return text;
    }
}
