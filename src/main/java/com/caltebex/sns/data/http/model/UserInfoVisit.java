/*
 * Visitor entry: a full UserInfo plus the latest visit time as a string.
 */
package com.caltebex.sns.data.http.model;

/**
 * 访客：来访用户的资料和最近一次来访的时间。
 */
public class UserInfoVisit extends UserInfo {
    private String visitTime;

    public String getVisitTime() {
        return visitTime;
    }
}
