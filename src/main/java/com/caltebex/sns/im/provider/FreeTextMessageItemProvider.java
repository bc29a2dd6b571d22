package com.caltebex.sns.im.provider;

import com.caltebex.sns.im.message.FreeTextMessage;

import io.rong.imkit.model.ProviderTag;

/**
 * 免费文字消息的模板
 */
@ProviderTag(messageContent = FreeTextMessage.class)
public class FreeTextMessageItemProvider extends ContentMessageItemProvider<FreeTextMessage> {
}
