/* Stand-in for RongCloud IMLib (not served): an image message, {"thumUri","localUri","full"} (the file itself stays
 * where the URIs point, nothing is uploaded). */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private boolean full;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            thumUri = uri(json.optString("thumUri", null));
            localUri = uri(json.optString("localUri", null));
            full = json.optBoolean("full");
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static Uri uri(String text) {
        return text == null ? null : Uri.parse(text);
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.thumUri = thumUri;
        message.localUri = localUri;
        message.full = isFull;
        return message;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("thumUri", thumUri == null ? null : thumUri.toString())
                    .put("localUri", localUri == null ? null : localUri.toString()).put("full", full)
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
