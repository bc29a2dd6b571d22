/*
 * Generic callback that delivers either a result value or an integer error code.
 */
package com.caltebex.sns.common;

/**
 * 通用结果回调
 */
public interface ResultCallback<T> {
    void onSuccess(T t);

    void onFail(int errorCode);
}
