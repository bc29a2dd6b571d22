/*
 * Callback with one branch for a sufficient diamond balance and one for an insufficient balance.
 */
package com.caltebex.sns.data;

/**
 * 钻石是否足够的回调，两个分支都带上当前的钻石数。
 */
public interface EnoughDiamondsCallBack {

    void onEnough(int diamonds);

    void onUnEnough(int diamonds);
}
