/*
 * User switches stored as int flags, where 1 means on: voice calls, video calls, online reminders,
 * the online reminder sound, and guard. There are getters only.
 */
package com.caltebex.sns.data.http.model;

/**
 * 用户设置，各项 1 为开启。
 */
public class UserSetting {

    private int isVoice;
    private int isVideo;
    private int isOnlineRemind;
    private int isOnlineSound;
    private int guard;

    public int getIsVoice() {
        return isVoice;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public int getIsOnlineRemind() {
        return isOnlineRemind;
    }

    public int getIsOnlineSound() {
        return isOnlineSound;
    }

    public int getGuard() {
        return guard;
    }
}
