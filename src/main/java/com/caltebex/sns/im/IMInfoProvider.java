/*
 * Registers one user-info provider with RongIM. Each lookup starts an asynchronous fetch and
 * returns null at once. The callback later builds a UserInfo from the nickname and avatar and
 * pushes it into RongIM's cache. init must therefore run before the IM needs any profile.
 */
package com.caltebex.sns.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.caltebex.sns.app.Constants;
import com.caltebex.sns.data.SnsRepository;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * IM 的用户信息提供者：IM 要显示某个用户时，从 SnsRepository.getUserInfoSimple 取昵称和头像，取到后刷新 IM 的用户缓存
 */
public class IMInfoProvider {

    public void init(Context context) {
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                SnsRepository.getInstance().getUserInfoSimple(userId, userInfoSimple -> {
                    String url = userInfoSimple.getHeadImgUrl();
                    // A null or empty avatar URL gives a null portrait. Otherwise
                    // Constants.URL_IM_HEADER is appended to the image address before it is
                    // parsed.
                    Uri portrait = TextUtils.isEmpty(url) ? null : Uri.parse(url + Constants.URL_IM_HEADER);
                    RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, userInfoSimple.getNickName(), portrait));
                });
                // 异步取得，结果经 refreshUserInfoCache 送达
                return null;
            }
        }, true);
    }
}
