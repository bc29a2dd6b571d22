/*
 * Holds one person in a list of matched users: an int uid, a separate String userId, a head image
 * URL, a nickname, a count of unreplied messages and a last-time String.
 */
package com.caltebex.sns.data.http.model;

/**
 * Desc: 快速缘分bean
 */
public class FastPeopleBean {

    private int uid;
    private String headImgUrl;
    private String nickName;
    /**
     * userId is a String kept apart from the int uid; nothing here keeps the two consistent.
     */
    private String userId;
    /**
     * Starts at 0 and changes only through its setter.
     */
    private int unReplayMsg;
    private String lastTime;


    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUid() {
        return uid;
    }

    public int getUnReplayMsg() {
        return unReplayMsg;
    }

    public void setUnReplayMsg(int unReplayMsg) {
        this.unReplayMsg = unReplayMsg;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUserId() {
        return userId;
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }
}
