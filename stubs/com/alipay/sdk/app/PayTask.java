/* Stand-in for the Alipay payment SDK's PayTask (com.alipay.sdk, not served): a billing service is
 * not rebuilt here. No payment is ever made: every order answers unpaid, resultStatus 4000 (the
 * order was not paid). */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "订单支付失败");
        result.put("result", "");
        return result;
    }
}
