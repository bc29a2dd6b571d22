/*
 * Base for the text-based custom IM messages. The byte constructor parses UTF-8 JSON and keeps its
 * content field. encode writes the same field back the same way, so a decoded message re-encodes
 * to an equivalent payload.
 */
package com.caltebex.sns.im.message;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

/**
 * 自定义消息的共同部分：一段文字 content，编码为 {"content": ...}
 */
public abstract class ContentMessage extends MessageContent {
    protected String content;

    protected ContentMessage() {
    }

    /**
     * A missing content key yields an empty string through optString; malformed JSON is rethrown
     * as IllegalArgumentException.
     */
    protected ContentMessage(byte[] data) {
        try {
            content = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("content");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("content", content).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
