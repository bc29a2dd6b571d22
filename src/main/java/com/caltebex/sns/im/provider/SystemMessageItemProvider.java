package com.caltebex.sns.im.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.im.message.SystemMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 系统消息：文字气泡
 */
@ProviderTag(messageContent = SystemMessage.class)
public class SystemMessageItemProvider extends IContainerItemProvider.MessageProvider<SystemMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.item_text_message, group, false);
    }

    @Override
    public void bindView(View view, int position, SystemMessage content, Message message) {
        ((TextView) view.findViewById(R.id.tv_text)).setText(content.getContent());
    }
}
