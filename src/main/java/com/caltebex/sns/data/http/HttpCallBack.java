/*
 * Callback for an HTTP result carrying data of type M; subclasses that do not override onError
 * ignore error codes and messages.
 */
package com.caltebex.sns.data.http;

/**
 * http请求回调：成功与业务错误（onError 可不覆写）
 */
public abstract class HttpCallBack<M> {
    public abstract void onSuccess(M data);

    public void onError(int code, String msg) {
    }
}
