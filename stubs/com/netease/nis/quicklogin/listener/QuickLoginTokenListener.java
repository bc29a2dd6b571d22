/* Stand-in for NetEase QuickLogin (com.netease.nis.quicklogin, not served): the answer of a one-tap login. */
package com.netease.nis.quicklogin.listener;

public abstract class QuickLoginTokenListener {
    /** YDToken and accessCode go to the app's server, which checks them with the carrier. */
    public abstract void onGetTokenSuccess(String YDToken, String accessCode);

    public abstract void onGetTokenError(String YDToken, String msg);

    public void onCancelGetToken() {
    }
}
