/*
 * Result of placing an outgoing call: the room ID to join, plus the callee's nickname and avatar
 * URL.
 */
package com.caltebex.sns.data.http.model;

/**
 * 呼出的通话：房间号，被叫方的昵称和头像
 */
public class CallInfo {
    private String roomId;
    private String nickName;
    private String headImgUrl;

    public String getRoomId() {
        return roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }
}
