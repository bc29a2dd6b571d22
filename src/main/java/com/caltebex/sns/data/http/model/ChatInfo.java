/*
 * Carries the state of a chat with one other user as plain fields with getters and setters. These
 * include int flags such as canChat, isBlack, isLock and onlyVoice, and display tips with their
 * URLs. A block of target-prefixed fields holds the other user's profile, online status and
 * verification values. No method does more than read or write its own field, so every rule about
 * what the values mean lives in the code that fills and reads these objects.
 */
package com.caltebex.sns.data.http.model;

public class ChatInfo {

    /**
     * Each int field starts at 0 until something sets it, so a reader cannot tell 0 from never
     * set; each String starts null.
     */
    int canChat;
    String chatTopTip;
    /**
     * ChatInfo keeps its own chatTopTip and chatTopTipUrl; SysOption has fields with the same
     * names, and nothing here copies between them.
     */
    String chatTopTipUrl;
    int invisible;
    int isBlack;
    int isLock;
    /**
     * isLockLong is a separate field from isLock; setting one leaves the other as it was.
     */
    int isLockLong;
    int isShowInvisible;
    String message;
    /**
     * noChatTip is the only private field; the others have package access, so classes in this
     * package can read or write them without the accessors.
     */
    private String noChatTip;
    int onlyVoice;
    int showChatTopTip;
    int showExtend;
    int showNameCard;
    String targetAddress;
    int targetAge;
    String targetHeadImgUrl;
    int targetIsPayUser;
    int targetIsVip;
    String targetNickName;
    int targetOnlineStatus;
    int targetSex;
    String targetSignature;
    /**
     * targetUid is an int, so it holds values only up to Integer.MAX_VALUE.
     */
    int targetUid;
    int targetUserCertify;
    int targetVerifyIdcard;
    int targetVerifyMobile;

    /**
     * Accessors follow their own order, not the field order; every one only reads or writes its
     * one field, with no checks or conversion.
     */
    public int getTargetIsPayUser() {
        return targetIsPayUser;
    }

    public void setTargetIsPayUser(int targetIsPayUser) {
        this.targetIsPayUser = targetIsPayUser;
    }

    public int getIsLockLong() {
        return isLockLong;
    }

    public void setIsLockLong(int isLockLong) {
        this.isLockLong = isLockLong;
    }

    public String getTargetAddress() {
        return targetAddress;
    }

    public void setTargetAddress(String targetAddress) {
        this.targetAddress = targetAddress;
    }

    public int getTargetOnlineStatus() {
        return targetOnlineStatus;
    }

    public void setTargetOnlineStatus(int targetOnlineStatus) {
        this.targetOnlineStatus = targetOnlineStatus;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getIsLock() {
        return isLock;
    }

    public void setIsLock(int isLock) {
        this.isLock = isLock;
    }

    public int getTargetAge() {
        return targetAge;
    }

    public void setTargetAge(int targetAge) {
        this.targetAge = targetAge;
    }

    public String getTargetSignature() {
        return targetSignature;
    }

    public void setTargetSignature(String targetSignature) {
        this.targetSignature = targetSignature;
    }

    public int getTargetUserCertify() {
        return targetUserCertify;
    }

    public void setTargetUserCertify(int targetUserCertify) {
        this.targetUserCertify = targetUserCertify;
    }

    public int getTargetVerifyMobile() {
        return targetVerifyMobile;
    }

    public void setTargetVerifyMobile(int targetVerifyMobile) {
        this.targetVerifyMobile = targetVerifyMobile;
    }

    public int getTargetVerifyIdcard() {
        return targetVerifyIdcard;
    }

    public void setTargetVerifyIdcard(int targetVerifyIdcard) {
        this.targetVerifyIdcard = targetVerifyIdcard;
    }

    public int getTargetIsVip() {
        return targetIsVip;
    }

    public void setTargetIsVip(int targetIsVip) {
        this.targetIsVip = targetIsVip;
    }

    public int getTargetSex() {
        return targetSex;
    }

    public void setTargetSex(int targetSex) {
        this.targetSex = targetSex;
    }

    public int getTargetUid() {
        return targetUid;
    }

    public void setTargetUid(int targetUid) {
        this.targetUid = targetUid;
    }

    public String getTargetNickName() {
        return targetNickName;
    }

    public void setTargetNickName(String targetNickName) {
        this.targetNickName = targetNickName;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
    }

    public int getShowChatTopTip() {
        return showChatTopTip;
    }

    public void setShowChatTopTip(int showChatTopTip) {
        this.showChatTopTip = showChatTopTip;
    }

    public String getChatTopTip() {
        return chatTopTip;
    }

    public void setChatTopTip(String chatTopTip) {
        this.chatTopTip = chatTopTip;
    }

    public String getChatTopTipUrl() {
        return chatTopTipUrl;
    }

    public void setChatTopTipUrl(String chatTopTipUrl) {
        this.chatTopTipUrl = chatTopTipUrl;
    }

    /**
     * Returns the raw int; callers decide which values mean a chat is allowed.
     */
    public int getCanChat() {
        return canChat;
    }

    public void setCanChat(int canChat) {
        this.canChat = canChat;
    }

    public int getOnlyVoice() {
        return onlyVoice;
    }

    public void setOnlyVoice(int onlyVoice) {
        this.onlyVoice = onlyVoice;
    }

    public String getTargetHeadImgUrl() {
        return targetHeadImgUrl;
    }

    public void setTargetHeadImgUrl(String targetHeadImgUrl) {
        this.targetHeadImgUrl = targetHeadImgUrl;
    }

    public int getShowNameCard() {
        return showNameCard;
    }

    public void setShowNameCard(int showNameCard) {
        this.showNameCard = showNameCard;
    }

    public int getShowExtend() {
        return showExtend;
    }

    public void setShowExtend(int showExtend) {
        this.showExtend = showExtend;
    }

    public String getNoChatTip() {
        return noChatTip;
    }

    public void setNoChatTip(String noChatTip) {
        this.noChatTip = noChatTip;
    }

    public int getInvisible() {
        return invisible;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    public int getIsShowInvisible() {
        return isShowInvisible;
    }

    public void setIsShowInvisible(int isShowInvisible) {
        this.isShowInvisible = isShowInvisible;
    }
}
