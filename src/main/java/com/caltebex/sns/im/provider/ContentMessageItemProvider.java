/*
 * Shared RongIM template for ContentMessage types. newView builds a bare TextView styled from the
 * concrete subclass's ProviderTag. bindView then shows the same text that getContentSummary
 * returns for conversation lists.
 */
package com.caltebex.sns.im.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltebex.sns.im.message.ContentMessage;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

/**
 * 文字类自定义消息的模板：显示消息的文字；居中的模板（提示、通知）用小号灰字
 */
public abstract class ContentMessageItemProvider<T extends ContentMessage> extends IContainerItemProvider.MessageProvider<T> {

    @Override
    public View newView(Context context, ViewGroup group) {
        TextView text = new TextView(context);
        // The annotation is read from the concrete subclass, so every subclass must carry
        // ProviderTag or getAnnotation returns null here.
        if (getClass().getAnnotation(ProviderTag.class).centerInHorizontal()) {
            text.setTextColor(0xFF999999);
            text.setTextSize(12);
        } else {
            text.setBackgroundColor(0xFFFFFFFF);
            text.setTextColor(0xFF222222);
            // Padding is given in raw pixels, not dp, so it scales with no screen density.
            text.setPadding(20, 14, 20, 14);
        }
        return text;
    }

    @Override
    public void bindView(View view, int position, T content, Message message) {
        ((TextView) view).setText(getContentSummary(content));
    }

    @Override
    public CharSequence getContentSummary(T content) {
        return content.getContent();
    }
}
