/* Stand-in for NetEase QuickLogin (com.netease.nis.quicklogin, not served): the answer of a number prefetch. */
package com.netease.nis.quicklogin.listener;

public interface QuickLoginPreMobileListener {
    /** YDToken: the carrier token got for the number; mobileNumber: the number, masked. */
    void onGetMobileNumberSuccess(String YDToken, String mobileNumber);

    void onGetMobileNumberError(String YDToken, String msg);
}
