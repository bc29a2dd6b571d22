/*
 * Renders gift messages from an inflated layout. bindView fills the name text through
 * getContentSummary and loads the gift image. Both values come from the JSON that gift parses out
 * of the message content on each call.
 */
package com.caltebex.sns.im.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.im.message.GiftMessage;
import com.caltebex.sns.ui.utils.GlideUtils;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼物消息的模板：礼物图片和"[礼物]礼物名"
 */
@ProviderTag(messageContent = GiftMessage.class)
public class GiftMessageItemProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.item_gift_message, group, false);
    }

    @Override
    public void bindView(View view, int position, GiftMessage content, Message message) {
        ((TextView) view.findViewById(R.id.tv_gift_name)).setText(getContentSummary(content));
        GlideUtils.load(view.getContext(), gift(content).optString("imgUrl"), view.findViewById(R.id.iv_gift));
    }

    @Override
    public CharSequence getContentSummary(GiftMessage content) {
        return "[礼物]" + gift(content).optString("giftName");
    }

    /**
     * Parses afresh on every call, so one bindView parses twice. Invalid JSON gives an empty
     * object, so the summary becomes "[礼物]" with an empty name and the image URL is empty.
     * Example: {"giftName":"Rose"} yields "[礼物]Rose".
     */
    private static JSONObject gift(GiftMessage content) {
        try {
            return new JSONObject(content.getContent());
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
