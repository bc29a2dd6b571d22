/*
 * Read-only event: the class never assigns content and exposes it only through its getter.
 */
package com.caltebex.sns.event;

/**
 * 显示红包弹窗，content 为红包的说明。
 */
public class RedDialogEvent {
    private String content;

    public String getContent() {
        return content;
    }
}
