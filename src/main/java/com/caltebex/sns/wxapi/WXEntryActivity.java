/*
 * Receives WeChat's answer to an authorisation login. loginWeixin sends a SendAuth request through
 * the shared Constants.wx_api. WeChat later opens this activity, and its intent goes to that same
 * API, which calls onReq or onResp. A successful SendAuth answer posts its code as a
 * WeChatLoginEvent, and each callback finishes the activity.
 */
package com.caltebex.sns.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltebex.sns.app.Constants;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.event.WeChatLoginEvent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import me.goldze.mvvmhabit.utils.KLog;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信回调页：微信授权登录的结果回到这里，拿到 code 后交给登录页（WeChatLoginEvent）
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /** 发起微信授权登录（Constants.wx_api 由登录页创建并注册） */
    public static void loginWeixin() {
        // Precondition: Constants.wx_api must already be created, or this throws a
        // NullPointerException.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "sns_login";
        Constants.wx_api.sendReq(req);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 登录页不在（进程已重建）时没有等待结果的人
        if (Constants.wx_api == null) {
            finish();
            return;
        }
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when the activity is reused for a later answer.
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        if (!Constants.wx_api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        KLog.i(LogTag.COMMON, "微信回调 type=" + resp.getType() + ",errCode=" + resp.errCode);
        // Cancelled or denied logins, and answers of other types, post nothing, so the login page
        // receives no event.
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WeChatLoginEvent(((SendAuth.Resp) resp).code));
        }
        finish();
    }
}
