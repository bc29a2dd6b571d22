/*
 * Adds only its tag; ISCOUNTED stores the message and counts it toward unread, unlike the notice
 * messages.
 */
package com.caltebex.sns.im.message;

import io.rong.imlib.MessageTag;

/**
 * 系统消息（system 发来）
 */
@MessageTag(value = "TT:SystemMsg", flag = MessageTag.ISCOUNTED)
public class SystemMessage extends ContentMessage {

    public SystemMessage(byte[] data) {
        super(data);
    }
}
