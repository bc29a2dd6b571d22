/*
 * Serializable user profile used across screens. It holds identity, avatar, demographics, online
 * state, levels, call and message prices, relation flags, profile details, photos and posts. Most
 * fields have getters only; setters exist for chat-up, follow, follower count, block, invisibility
 * and the three verification flags, so a cached copy can be updated in place. UserInfoVisit
 * extends it with a visit time.
 */
package com.caltebex.sns.data.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户资料。verifyIdcard、verifyMobile、userCertify（0 为未认证）包内可见，MyUserInfo 直接读写它们。
 */
public class UserInfo implements Serializable {

    /**
     * These three have no access modifier, so any class in this package can read and write them
     * directly without the setters; 0 means not verified.
     */
    int verifyIdcard;
    int verifyMobile;
    int userCertify;
    /**
     * Numeric id, separate from the string userId.
     */
    private int id;
    private String userId;
    private String nickName;
    private String headImgUrl;
    private int sex;
    private int age;
    private String birthday;
    private String mobile;
    private String signature;
    private int isInit;
    private int tuiJianId;
    private int onlineStatus;
    private String onlineDesc;
    private int tuhaoLevel;
    private int meiliLevel;
    private int isVideo;
    private int isVoice;
    /**
     * Call and message prices are plain ints, and this class sets no unit for them.
     */
    private int priceVideo;
    private int priceVoice;
    private int priceMesg;
    private int isChatUp;
    /**
     * isFollow, isBlack and invisible are int flags with setters, so their values can be changed
     * locally without refetching the profile.
     */
    private int isFollow;
    private int follower;
    private int following;
    private int isBlack;
    private int invisible;
    private int isShowInvisible;
    private String prov;
    private String city;
    private String industry;
    private String occupation;
    private String education;
    private String income;
    private String height;
    private String weight;
    /**
     * The snake-case fields keep their JSON key spelling; renaming them would change which key
     * fills them under field-name mapping.
     */
    private String marital_status;
    private String accept_live;
    private String accept_tryst;
    private String make_friends;
    private String tagName;
    private String tagImgUrl;
    /**
     * The getters return these lists directly, so a caller that changes them changes this object;
     * they are null when the response omits them.
     */
    private List<UserPhoto> photoList;
    private List<DynamicBean.ListEntity> userDynamics;

    public int getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public int getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSignature() {
        return signature;
    }

    public int getIsInit() {
        return isInit;
    }

    public int getTuiJianId() {
        return tuiJianId;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public String getOnlineDesc() {
        return onlineDesc;
    }

    public int getTuhaoLevel() {
        return tuhaoLevel;
    }

    public int getMeiliLevel() {
        return meiliLevel;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public int getIsVoice() {
        return isVoice;
    }

    public int getPriceVideo() {
        return priceVideo;
    }

    public int getPriceVoice() {
        return priceVoice;
    }

    public int getPriceMesg() {
        return priceMesg;
    }

    public int getIsChatUp() {
        return isChatUp;
    }

    public void setIsChatUp(int isChatUp) {
        this.isChatUp = isChatUp;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getFollower() {
        return follower;
    }

    public void setFollower(int follower) {
        this.follower = follower;
    }

    public int getFollowing() {
        return following;
    }

    public int getIsBlack() {
        return isBlack;
    }

    public void setIsBlack(int isBlack) {
        this.isBlack = isBlack;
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

    public String getProv() {
        return prov;
    }

    public String getCity() {
        return city;
    }

    public String getIndustry() {
        return industry;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getEducation() {
        return education;
    }

    public String getIncome() {
        return income;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public String getAccept_live() {
        return accept_live;
    }

    public String getAccept_tryst() {
        return accept_tryst;
    }

    public String getMake_friends() {
        return make_friends;
    }

    public String getTagName() {
        return tagName;
    }

    public String getTagImgUrl() {
        return tagImgUrl;
    }

    public List<UserPhoto> getPhotoList() {
        return photoList;
    }

    public List<DynamicBean.ListEntity> getUserDynamics() {
        return userDynamics;
    }

    public int getVerifyIdcard() {
        return verifyIdcard;
    }

    public void setVerifyIdcard(int verifyIdcard) {
        this.verifyIdcard = verifyIdcard;
    }

    public int getVerifyMobile() {
        return verifyMobile;
    }

    public void setVerifyMobile(int verifyMobile) {
        this.verifyMobile = verifyMobile;
    }

    public int getUserCertify() {
        return userCertify;
    }

    public void setUserCertify(int userCertify) {
        this.userCertify = userCertify;
    }
}
