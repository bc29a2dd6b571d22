/*
 * Single-method callback that receives only the response data and has no error path.
 */
package com.caltebex.sns.data.http;

/**
 * http请求回调：只处理成功
 */
public interface HttpSuccessCallBack<M> {
    void onSuccess(M data);
}
