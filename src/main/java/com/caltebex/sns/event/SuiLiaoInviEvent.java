/*
 * Read-only invitation data; MyNotification.showSuiLiao reads the nickname from it to build its
 * notification text.
 */
package com.caltebex.sns.event;

/**
 * 随聊邀请：发起人的昵称和随聊房间号 roomId。
 */
public class SuiLiaoInviEvent {
    private String roomId;
    private String nickName;

    public String getRoomId() {
        return roomId;
    }

    public String getNickName() {
        return nickName;
    }
}
