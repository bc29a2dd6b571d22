/* Stand-in for RongCloud IMLib (not served): an image message, {"mediaUrl"} (the picture goes to the receiver
 * through the IM server, see MediaMessageContent; no thumbnail is made: the picture is shown). */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag("RC:ImgMsg")
public class ImageMessage extends MediaMessageContent {
    private Uri localUri;

    private ImageMessage() {
    }

    public ImageMessage(byte[] data) {
        try {
            mediaUrl = uri(new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("mediaUrl", null));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        ImageMessage message = new ImageMessage();
        message.localUri = localUri;
        return message;
    }

    @Override
    public Uri getLocalPath() {
        return localUri;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("mediaUrl", mediaUrl == null ? null : mediaUrl.toString()).toString()
                    .getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
