package com.caltebex.sns.ui.recharge;

import com.caltebex.sns.utils.alipay.Pay;
import com.fm.openinstall.OpenInstall;

import me.goldze.mvvmhabit.utils.ToastUtils;

class AliPayResultListener implements Pay.AliPayListener {
    final ShowNoSuchMoneyFragment fragment;

    AliPayResultListener(ShowNoSuchMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPaySuccess() {
        /* 充值成功上报 */
        OpenInstall.reportEffectPoint("AliPaySuccess", 1L);
        ToastUtils.showLong("支付成功");

        // The sheet is shown as a plain dialog (the fragment is never added), so it closes whenever
        // it has one.
        if (fragment.dialog != null) {
            fragment.dialog.dismiss();
        }
    }

    @Override
    public void onPayError(int error_code, String message) {
        ToastUtils.showLong(message);
    }

    @Override
    public void onPayCancel() {
        ToastUtils.showLong("取消支付");
    }
}
