/* Stand-in for the Alipay verify SDK (com.alipay.mobile.android.verify.sdk, not served): the verification service. */
package com.alipay.mobile.android.verify.sdk.interfaces;

import android.app.Activity;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public interface IService {
    /** The code of the verification this device can do, for the server's certification request. */
    String getBizCode(Context context);

    /** params: url (the certify URL from the server), certifyId, bizCode. */
    void startService(Activity activity, JSONObject params, ICallback callback);
}
