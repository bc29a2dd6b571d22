/*
 * Single-method listener that receives a UserInfoSimple, so it can be written as a lambda.
 */
package com.caltebex.sns.data;

import com.caltebex.sns.data.http.model.UserInfoSimple;

/**
 * 取到用户简要信息后的回调
 */
public interface UserInfoSimpleCallback {

    void onGotUserInfoSimple(UserInfoSimple userInfoSimple);
}
