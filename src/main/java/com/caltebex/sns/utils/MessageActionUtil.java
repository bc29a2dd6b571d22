/*
 * Turns a server-sent action name and parameter into an activity start. Each of the three known
 * names builds its own Intent, and all three share a single startActivity call.
 */
package com.caltebex.sns.utils;

import android.content.Context;
import android.content.Intent;

import com.caltebex.sns.ui.UserInfo.UserInfoActivity;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.recharge.RechargeActivity;
import com.caltebex.sns.ui.utils.LogUtils;

/**
 * 服务器下发的动作：openUrl 打开网页（param 为网址），recharge 打开充值，userInfo 打开用户资料（param 为 userId）。
 */
public class MessageActionUtil {

    public static void doAction(Context context, String action, String param) {
        Intent intent;
        // Equality is tested on the literal, so a null action falls through to the log branch.
        if ("openUrl".equals(action)) {
            intent = new Intent(context, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, param);
        } else if ("recharge".equals(action)) {
            intent = new Intent(context, RechargeActivity.class);
        } else if ("userInfo".equals(action)) {
            intent = new Intent(context, UserInfoActivity.class).putExtra("userId", param);
        } else {
            // Unknown actions are logged, and nothing is started.
            LogUtils.Logi("未知动作：" + action + "," + param);
            return;
        }
        context.startActivity(intent);
    }
}
