/*
 * Adds only its tag: text handling, decode and encode come from ContentMessage, and
 * OnlineNoticeItemProvider displays it.
 */
package com.caltebex.sns.im.message;

import io.rong.imlib.MessageTag;

/**
 * 用户上线通知（online_notice 发来），只显示不计未读
 */
@MessageTag(value = "TT:OnlineNoticeMsg", flag = MessageTag.ISPERSISTED)
public class OnlineNoticeMessage extends ContentMessage {

    public OnlineNoticeMessage(byte[] data) {
        super(data);
    }
}
