package com.caltebex.sns.im.provider;

import com.caltebex.sns.im.message.SystemMessage;

import io.rong.imkit.model.ProviderTag;

/**
 * 系统消息的模板
 */
@ProviderTag(messageContent = SystemMessage.class)
public class SystemMessageItemProvider extends ContentMessageItemProvider<SystemMessage> {
}
