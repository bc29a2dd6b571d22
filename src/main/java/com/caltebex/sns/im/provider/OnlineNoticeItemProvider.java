package com.caltebex.sns.im.provider;

import com.caltebex.sns.im.message.OnlineNoticeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;

/**
 * 用户上线通知的模板（居中、无头像）
 */
@ProviderTag(messageContent = OnlineNoticeMessage.class, showPortrait = false, centerInHorizontal = true)
public class OnlineNoticeItemProvider extends IContainerItemProvider.MessageProvider<OnlineNoticeMessage> {
}
