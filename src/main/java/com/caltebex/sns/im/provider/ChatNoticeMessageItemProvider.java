package com.caltebex.sns.im.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.im.message.ChatNoticeMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 聊天提示：居中的灰字
 */
@ProviderTag(messageContent = ChatNoticeMessage.class, showPortrait = false, centerInHorizontal = true)
public class ChatNoticeMessageItemProvider extends IContainerItemProvider.MessageProvider<ChatNoticeMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.item_notice_message, group, false);
    }

    @Override
    public void bindView(View view, int position, ChatNoticeMessage content, Message message) {
        ((TextView) view.findViewById(R.id.tv_notice)).setText(content.getContent());
    }
}
