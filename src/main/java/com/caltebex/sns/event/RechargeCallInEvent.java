/*
 * Mutable event with a single int, time, set through its setter and read back through its getter.
 */
package com.caltebex.sns.event;

/**
 * 来电时钻石不足，提示去充值。
 */
public class RechargeCallInEvent {

    private int time;

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
