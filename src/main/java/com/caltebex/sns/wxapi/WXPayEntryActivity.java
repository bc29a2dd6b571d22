/*
 * Receives WeChat Pay results. Each incoming intent, whether at creation or on reuse, goes to a
 * newly created WeChat API, which calls back onReq or onResp. onResp shows a toast with the
 * outcome of pay answers and, only on success, posts PaySuccessEvent on the IM kit's EventBus.
 * Each callback finishes the activity.
 */
package com.caltebex.sns.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.event.PaySuccessEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.eventbus.EventBus;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 微信支付回调页：微信把支付结果交到这里；支付成功时发出 PaySuccessEvent（充值页、聊天页的充值提示收到后更新）。
 * 到账的钻石由服务端确认订单后加上，回到充值页时重新读取余额。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handle(intent);
    }

    private void handle(Intent intent) {
        // Unlike the login entry, this does not depend on Constants.wx_api, so it works even when
        // no login page has created one.
        if (!WXAPIFactory.createWXAPI(this, null).handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        KLog.i(LogTag.COMMON, "微信支付回调 errCode=" + resp.errCode);
        // Answers of other command types are only logged before the activity finishes.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                ToastUtils.showLong("支付成功");
                // This is io.rong's EventBus, not greenrobot's, so subscribers must register there
                // to receive the event.
                EventBus.getDefault().post(new PaySuccessEvent());
            } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ToastUtils.showLong("取消支付");
            } else {
                ToastUtils.showLong("支付失败");
            }
        }
        finish();
    }
}
