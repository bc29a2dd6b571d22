/*
 * Subclass that adds only its tag; ISCOUNTED stores the message and counts it toward unread.
 */
package com.caltebex.sns.im.message;

import io.rong.imlib.MessageTag;

/**
 * 服务器代发的文字消息
 */
@MessageTag(value = "TT:FreeTextMsg", flag = MessageTag.ISCOUNTED)
public class FreeTextMessage extends ContentMessage {

    public FreeTextMessage(byte[] data) {
        super(data);
    }
}
