/*
 * Check-in task state: a status code and message text, where status 2 means check-in is possible
 * now.
 */
package com.caltebex.sns.data.http.model;

/**
 * 签到任务消息：status 2 为现在可以签到。
 */
public class TaskMsg {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
