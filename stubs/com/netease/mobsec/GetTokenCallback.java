/* Stand-in for NetEase mobsec's GetTokenCallback (com.netease.mobsec, not served). */
package com.netease.mobsec;

public interface GetTokenCallback {
    void onResult(int code, String msg, String token);
}
