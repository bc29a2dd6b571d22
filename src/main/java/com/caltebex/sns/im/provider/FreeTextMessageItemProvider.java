package com.caltebex.sns.im.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.im.message.FreeTextMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 文字消息：文字气泡
 */
@ProviderTag(messageContent = FreeTextMessage.class)
public class FreeTextMessageItemProvider extends IContainerItemProvider.MessageProvider<FreeTextMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.item_text_message, group, false);
    }

    @Override
    public void bindView(View view, int position, FreeTextMessage content, Message message) {
        ((TextView) view.findViewById(R.id.tv_text)).setText(content.getContent());
    }
}
