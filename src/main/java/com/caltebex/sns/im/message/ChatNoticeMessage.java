/*
 * Adds only the message tag; decoding and encoding of the text come from ContentMessage.
 */
package com.caltebex.sns.im.message;

import io.rong.imlib.MessageTag;

/**
 * 聊天中的提示（居中的灰字），只显示不计未读
 */
@MessageTag(value = "TT:ChatNoticeMsg", flag = MessageTag.ISPERSISTED)
public class ChatNoticeMessage extends ContentMessage {

    public ChatNoticeMessage(byte[] data) {
        super(data);
    }
}
