package com.caltebex.sns.im.provider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.caltebex.sns.R;
import com.caltebex.sns.im.message.GiftMessage;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Message;

/**
 * 礼物消息：礼物图片 + “送出/收到 礼物名 x数量”
 */
@ProviderTag(messageContent = GiftMessage.class)
public class GiftMessageItemProvider extends IContainerItemProvider.MessageProvider<GiftMessage> {

    @Override
    public View newView(Context context, ViewGroup group) {
        return LayoutInflater.from(context).inflate(R.layout.item_gift_message, group, false);
    }

    @Override
    public void bindView(View view, int position, GiftMessage content, Message message) {
        TextView tvGift = view.findViewById(R.id.tv_gift);
        ImageView ivGift = view.findViewById(R.id.iv_gift);
        boolean sent = message.getSenderUserId() != null
                && message.getSenderUserId().equals(RongIMClient.getInstance().getCurrentUserId());
        try {
            JSONObject gift = new JSONObject(content.getContent());
            tvGift.setText((sent ? "送出 " : "收到 ") + gift.optString("giftName") + " x" + gift.optInt("count", 1));
            Glide.with(view).load(gift.optString("imgUrl")).into(ivGift);
        } catch (JSONException e) {
            tvGift.setText("[礼物]");
        }
    }
}
