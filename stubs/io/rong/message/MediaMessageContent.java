/* Stand-in for RongCloud IMLib (not served): a message content with a file (ImageMessage, HQVoiceMessage). Sending
 * it uploads the file to the IM server (RongIMClient.sendMediaMessage), and the message carries the URL the server
 * keeps it under, not the file's local path: the receiver shows or plays it from that URL. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

public abstract class MediaMessageContent extends MessageContent {
    /** where the IM server keeps the file (null until uploaded) */
    Uri mediaUrl;

    /** the file on this device (null on the receiver's) */
    public abstract Uri getLocalPath();

    public void setMediaUrl(Uri mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /** what to show or play: the file on this device if there is one, else the URL */
    public Uri getMediaUri() {
        return getLocalPath() != null ? getLocalPath() : mediaUrl;
    }

    static Uri uri(String text) {
        return text == null ? null : Uri.parse(text);
    }
}
