package com.caltebex.sns.im.provider;

import com.caltebex.sns.im.message.OnlineNoticeMessage;

import io.rong.imkit.model.ProviderTag;

/**
 * 用户上线通知的模板（居中、无头像）
 */
@ProviderTag(messageContent = OnlineNoticeMessage.class, showPortrait = false, centerInHorizontal = true)
public class OnlineNoticeItemProvider extends ContentMessageItemProvider<OnlineNoticeMessage> {
}
