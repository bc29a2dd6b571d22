package com.caltebex.sns.im.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.im.message.OnlineNoticeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 用户上线通知：居中的灰字
 */
@ProviderTag(messageContent = OnlineNoticeMessage.class, showPortrait = false, centerInHorizontal = true)
public class OnlineNoticeItemProvider extends IContainerItemProvider.MessageProvider<OnlineNoticeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.item_notice_message, group, false);
    }

    @Override
    public void bindView(View view, int position, OnlineNoticeMessage content, Message message) {
        ((TextView) view.findViewById(R.id.tv_notice)).setText(content.getContent());
    }
}
