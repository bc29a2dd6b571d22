/*
 * Event with two public, non-final id fields; the constructor sets them, but any receiver can
 * still overwrite them.
 */
package com.caltebex.sns.event;

/**
 * fromUserId 给 toUserId 发了第一条消息。
 */
public class FirstMesgEvent {

    public String fromUserId;
    public String toUserId;

    public FirstMesgEvent(String fromUserId, String toUserId) {
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
    }
}
