/*
 * Subclass of UserInfo that can also be written with Java serialization. Its three overridden
 * accessor pairs read and write the inherited verifyIdcard, verifyMobile and userCertify fields
 * directly.
 */
package com.caltebex.sns.data.http.model;

import java.io.Serializable;

/**
 * Adds name, ID card, modify and visit fields to UserInfo.
 */
public class MyUserInfo extends UserInfo implements Serializable {

    /**
     * Reads the inherited field directly, so this result does not depend on how UserInfo's own
     * getter works.
     */
    @Override
    public int getVerifyIdcard() {
        return verifyIdcard;
    }

    @Override
    public void setVerifyIdcard(int verifyIdcard) {
        this.verifyIdcard = verifyIdcard;
    }

    /**
     * With no serialVersionUID declared, the JVM derives one from the class shape, so adding or
     * changing members makes earlier serialized copies fail to deserialize with
     * InvalidClassException.
     */
    String realName;
    String idCardNum;
    String modifyNickName;
    String modifyHeadImg;
    String modifySignature;
    /**
     * visitCount is held as a String, not a number.
     */
    String visitCount;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getModifyNickName() {
        return modifyNickName;
    }

    public void setModifyNickName(String modifyNickName) {
        this.modifyNickName = modifyNickName;
    }

    public String getModifyHeadImg() {
        return modifyHeadImg;
    }

    public void setModifyHeadImg(String modifyHeadImg) {
        this.modifyHeadImg = modifyHeadImg;
    }

    public String getModifySignature() {
        return modifySignature;
    }

    public void setModifySignature(String modifySignature) {
        this.modifySignature = modifySignature;
    }

    @Override
    public int getVerifyMobile() {
        return verifyMobile;
    }

    @Override
    public void setVerifyMobile(int verifyMobile) {
        this.verifyMobile = verifyMobile;
    }

    @Override
    public int getUserCertify() {
        return userCertify;
    }

    @Override
    public void setUserCertify(int userCertify) {
        this.userCertify = userCertify;
    }

    public String getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(String visitCount) {
        this.visitCount = visitCount;
    }
}
