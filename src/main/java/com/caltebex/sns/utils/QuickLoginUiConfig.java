/*
 * Builds the one-tap login page's UI config from a default builder, with no settings changed.
 */
package com.caltebex.sns.utils;

import android.content.Context;

import com.netease.nis.quicklogin.UnifyUiConfig;

/**
 * 一键登录授权页的界面配置
 */
public class QuickLoginUiConfig {
    public static UnifyUiConfig getUiConfig(Context context) {
        return new UnifyUiConfig.Builder().build(context);
    }
}
