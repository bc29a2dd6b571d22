/*
 * Immutable event: the diamond count is fixed at construction and has no setter.
 */
package com.caltebex.sns.event;

/**
 * 余额通知：diamonds 为当前钻石数，不大于 0 时提示充值。
 */
public class BalanceNoticeEvent {

    private final int diamonds;

    public BalanceNoticeEvent(int diamonds) {
        this.diamonds = diamonds;
    }

    public int getDiamonds() {
        return diamonds;
    }
}
