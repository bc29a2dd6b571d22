/* Stand-in for RongCloud IMLib (not served): a high-quality voice message, {"mediaUrl","duration","extra"}
 * (duration in seconds; the recording goes to the receiver through the IM server, see MediaMessageContent). */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.MessageTag;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

@MessageTag("RC:HQVCMsg")
public class HQVoiceMessage extends MediaMessageContent {
    private Uri localPath;
    private int duration;
    private String extra;

    private HQVoiceMessage() {
    }

    public HQVoiceMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            mediaUrl = uri(json.optString("mediaUrl", null));
            duration = json.optInt("duration");
            extra = json.optString("extra", null);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static HQVoiceMessage obtain(Uri localPath, int duration) {
        HQVoiceMessage message = new HQVoiceMessage();
        message.localPath = localPath;
        message.duration = duration;
        return message;
    }

    @Override
    public Uri getLocalPath() {
        return localPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * Only mediaUrl, duration and extra are written or read. IMLib's voice message also carries
     * fields such as the sender's user info, which this class drops.
     */
    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("mediaUrl", mediaUrl == null ? null : mediaUrl.toString())
                    .put("duration", duration).put("extra", extra).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
