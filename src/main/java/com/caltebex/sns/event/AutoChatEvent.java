/*
 * Immutable progress event: both values are fixed in the constructor and are only read back
 * through getters.
 */
package com.caltebex.sns.event;

/**
 * 自动打招呼的进度：number 为已成功的人数，stop 为 true 时停止自动打招呼。
 */
public class AutoChatEvent {

    /**
     * Count of successful greetings so far.
     */
    private final int number;
    private final boolean stop;

    public AutoChatEvent(int number, boolean stop) {
        this.number = number;
        this.stop = stop;
    }

    public int getNumber() {
        return number;
    }

    public boolean isStop() {
        return stop;
    }
}
