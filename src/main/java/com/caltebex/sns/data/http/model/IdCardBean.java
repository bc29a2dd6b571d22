/*
 * Holds the name and ID number read from an ID-card photo; it has getters only.
 */
package com.caltebex.sns.data.http.model;

/**
 * 身份证照片识别出的姓名和号码
 */
public class IdCardBean {
    private String name;
    private String idCardNum;

    public String getName() {
        return name;
    }

    public String getIdCardNum() {
        return idCardNum;
    }
}
