package com.caltebex.sns.im.provider;

import com.caltebex.sns.im.message.ChatNoticeMessage;

import io.rong.imkit.model.ProviderTag;

/**
 * 聊天提示的模板（居中、无头像）
 */
@ProviderTag(messageContent = ChatNoticeMessage.class, showPortrait = false, centerInHorizontal = true)
public class ChatNoticeMessageItemProvider extends ContentMessageItemProvider<ChatNoticeMessage> {
}
