/*
 * Immutable event holding one tip string, fixed at construction; receivers must check it for null.
 */
package com.caltebex.sns.event;

/**
 * 余额提示：tips 为要显示的充值提示，null 时隐藏提示。
 */
public class Balance2NoticeEvent {

    private final String tips;

    public Balance2NoticeEvent(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }
}
