/*
 * Runs an Alipay payment with a server-signed order string. alipay blocks on PayTask.payV2 in a
 * new thread, then posts the outcome to the activity's UI thread and maps resultStatus to the
 * listener's success, cancel or error call. aplipayNew starts the same payment without reporting.
 * getIntance only wraps an activity for toAliPay.
 */
package com.caltebex.sns.utils.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付：把服务端签好的订单串交给支付宝 SDK（在子线程里等结果），结果回到主线程：
 * resultStatus 9000 成功，6001 用户取消，其余为失败。
 */
public class Pay {
    private final Activity activity;

    private Pay(Activity activity) {
        this.activity = activity;
    }

    public static Pay getIntance(Activity activity) {
        return new Pay(activity);
    }

    public void toAliPay(String orderInfo, AliPayListener listener) {
        alipay(activity, orderInfo, listener);
    }

    public static void alipay(final Activity activity, final String orderInfo, final AliPayListener listener) {
        new Thread(() -> {
            // The true argument asks the SDK to show its loading UI while the payment runs.
            Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
            String status = result.get("resultStatus");
            activity.runOnUiThread(() -> {
                if ("9000".equals(status)) {
                    listener.onPaySuccess();
                } else if ("6001".equals(status)) {
                    listener.onPayCancel();
                } else {
                    // Non-numeric or missing statuses become -1. For example, "4000" gives code
                    // 4000 together with the memo text.
                    int code = status != null && status.matches("\\d+") ? Integer.parseInt(status) : -1;
                    listener.onPayError(code, result.get("memo"));
                }
            });
        }).start();
    }

    /**
     * 只发起支付，不回报结果
     */
    public static void aplipayNew(final Activity activity, final String orderInfo) {
        new Thread(() -> new PayTask(activity).payV2(orderInfo, true)).start();
    }

    public interface AliPayListener {
        void onPaySuccess();

        void onPayError(int code, String msg);

        void onPayCancel();
    }
}
