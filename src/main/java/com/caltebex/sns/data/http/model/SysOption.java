/*
 * Holds a set of server-configurable strings, mostly URLs: share texts and links, two banners,
 * policy pages, a forced dialog, a chat top tip, zhuBo week info and divide pages, and a help
 * page. Every field is a package-access String that starts null. Each accessor only stores or
 * returns its own field, so checks for missing values belong to callers.
 */
package com.caltebex.sns.data.http.model;

public class SysOption {

    String shareDescBoy;
    String shareDescGirl;
    String shareDetailUrl;
    /**
     * Banners come in numbered pairs, an image URL with an open URL; a third banner would need two
     * more fields and their accessors.
     */
    String banner1ImgUrl;
    String banner1OpenUrl;
    String banner2ImgUrl;
    String banner2OpenUrl;

    String shareUrl;//分享地址
    /**
     * yinsiUrl and fuwuUrl have no default, so a screen that opens them must handle null.
     */
    String yinsiUrl;
    String fuwuUrl;
    /**
     * aaa has a getter and setter like the others; this class attaches no meaning to it.
     */
    String aaa;

    /**
     * The three forceDialog fields are set one by one; nothing here ensures they are all present
     * together.
     */
    String forceDialogTitle;
    String forceDialogDesc;
    String forceDialogUrl;
    /**
     * These two share names with fields in ChatInfo but are separate copies; neither class fills
     * the other.
     */
    String chatTopTip;
    String chatTopTipUrl;
    String zhuBoWeekInfoTitle;
    String zhuBoWeekInfoUrl;
    String zhuBoDivideUrl;
    String helpPageUrl;

    /**
     * Setters for the forceDialog group come before their getters; the order of accessors has no
     * effect.
     */
    public void setForceDialogTitle(String forceDialogTitle) {
        this.forceDialogTitle = forceDialogTitle;
    }

    public void setForceDialogDesc(String forceDialogDesc) {
        this.forceDialogDesc = forceDialogDesc;
    }

    public void setForceDialogUrl(String forceDialogUrl) {
        this.forceDialogUrl = forceDialogUrl;
    }

    public String getForceDialogTitle() {
        return forceDialogTitle;
    }

    public String getForceDialogDesc() {
        return forceDialogDesc;
    }

    public String getForceDialogUrl() {
        return forceDialogUrl;
    }

    public String getChatTopTipUrl() {
        return chatTopTipUrl;
    }

    public void setChatTopTipUrl(String chatTopTipUrl) {
        this.chatTopTipUrl = chatTopTipUrl;
    }

    public String getHelpPageUrl() {
        return helpPageUrl;
    }

    public void setHelpPageUrl(String helpPageUrl) {
        this.helpPageUrl = helpPageUrl;
    }

    public String getChatTopTip() {
        return chatTopTip;
    }

    public void setChatTopTip(String chatTopTip) {
        this.chatTopTip = chatTopTip;
    }

    public String getZhuBoDivideUrl() {
        return zhuBoDivideUrl;
    }

    public void setZhuBoDivideUrl(String zhuBoDivideUrl) {
        this.zhuBoDivideUrl = zhuBoDivideUrl;
    }

    public String getZhuBoWeekInfoTitle() {
        return zhuBoWeekInfoTitle;
    }

    public void setZhuBoWeekInfoTitle(String zhuBoWeekInfoTitle) {
        this.zhuBoWeekInfoTitle = zhuBoWeekInfoTitle;
    }

    public String getZhuBoWeekInfoUrl() {
        return zhuBoWeekInfoUrl;
    }

    public void setZhuBoWeekInfoUrl(String zhuBoWeekInfoUrl) {
        this.zhuBoWeekInfoUrl = zhuBoWeekInfoUrl;
    }

    public String getAaa() {
        return aaa;
    }

    public void setAaa(String aaa) {
        this.aaa = aaa;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getFuwuUrl() {
        return fuwuUrl;
    }

    public void setFuwuUrl(String fuwuUrl) {
        this.fuwuUrl = fuwuUrl;
    }

    public String getYinsiUrl() {
        return yinsiUrl;
    }

    public void setYinsiUrl(String yinsiUrl) {
        this.yinsiUrl = yinsiUrl;
    }

    public String getShareDescBoy() {
        return shareDescBoy;
    }

    public void setShareDescBoy(String shareDescBoy) {
        this.shareDescBoy = shareDescBoy;
    }

    public String getShareDescGirl() {
        return shareDescGirl;
    }

    public void setShareDescGirl(String shareDescGirl) {
        this.shareDescGirl = shareDescGirl;
    }

    public String getShareDetailUrl() {
        return shareDetailUrl;
    }

    public void setShareDetailUrl(String shareDetailUrl) {
        this.shareDetailUrl = shareDetailUrl;
    }

    public String getBanner1ImgUrl() {
        return banner1ImgUrl;
    }

    public void setBanner1ImgUrl(String banner1ImgUrl) {
        this.banner1ImgUrl = banner1ImgUrl;
    }

    public String getBanner1OpenUrl() {
        return banner1OpenUrl;
    }

    public void setBanner1OpenUrl(String banner1OpenUrl) {
        this.banner1OpenUrl = banner1OpenUrl;
    }

    public String getBanner2ImgUrl() {
        return banner2ImgUrl;
    }

    public void setBanner2ImgUrl(String banner2ImgUrl) {
        this.banner2ImgUrl = banner2ImgUrl;
    }

    public String getBanner2OpenUrl() {
        return banner2OpenUrl;
    }

    /**
     * Last setter; like every other one here, it does no validation or trimming.
     */
    public void setBanner2OpenUrl(String banner2OpenUrl) {
        this.banner2OpenUrl = banner2OpenUrl;
    }
}
