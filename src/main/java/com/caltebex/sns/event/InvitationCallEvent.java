/*
 * Read-only invitation data: the class never assigns its fields itself and exposes them only
 * through getters.
 */
package com.caltebex.sns.event;

/**
 * 通话邀请：邀请方的 IM id（userId）、昵称，以及通话类型 mediaType（1 语音，2 视频）。
 */
public class InvitationCallEvent {
    private String userId;
    private String nickName;
    private int mediaType;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getMediaType() {
        return mediaType;
    }
}
