/* Stand-in for the Alipay verify SDK (com.alipay.mobile.android.verify.sdk, not served): the SDK's answer, e.g.
 * resultStatus 9001 = handed over to the verification, 4000 = could not start it. */
package com.alipay.mobile.android.verify.sdk.interfaces;

import java.util.Map;

public interface ICallback {
    void onResponse(Map<String, String> response);
}
