/*
 * Generic response envelope made of a status code, a message and a typed data payload.
 */
package com.caltebex.sns.data.http.model;

/**
 * 接口返回的统一结构
 */
public class ApiBean<M> {
    /**
     * A response's code is compared with this value to tell success.
     */
    public static final int CODE_SUCCESS = 0;

    private int code;
    private String message;
    private M data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public M getData() {
        return data;
    }
}
