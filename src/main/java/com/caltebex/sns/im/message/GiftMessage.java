/*
 * A gift message is built one of two ways. obtain serializes the gift fields into the inherited
 * content string, and the byte constructor restores that string from a received payload. Readers
 * such as GiftMessageItemProvider parse it back.
 */
package com.caltebex.sns.im.message;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;

/**
 * 礼物消息，content 为礼物的 JSON：giftId、giftName、imgUrl、svgUrl、count、price
 */
@MessageTag("TT:GiftMsg")
public class GiftMessage extends ContentMessage {

    private GiftMessage() {
    }

    public GiftMessage(byte[] data) {
        super(data);
    }

    /**
     * A null name or URL is dropped from the JSON by put, so readers must treat those keys as
     * optional.
     */
    public static GiftMessage obtain(int giftId, String name, String imgUrl, String svgUrl, int count, int price) {
        GiftMessage message = new GiftMessage();
        try {
            message.content = new JSONObject().put("giftId", giftId).put("giftName", name).put("imgUrl", imgUrl)
                    .put("svgUrl", svgUrl).put("count", count).put("price", price).toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return message;
    }
}
