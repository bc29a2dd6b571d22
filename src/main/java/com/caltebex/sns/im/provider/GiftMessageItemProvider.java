package com.caltebex.sns.im.provider;

import com.caltebex.sns.im.message.GiftMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 礼物消息的模板
 */
@ProviderTag(messageContent = GiftMessage.class)
public class GiftMessageItemProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {
}
