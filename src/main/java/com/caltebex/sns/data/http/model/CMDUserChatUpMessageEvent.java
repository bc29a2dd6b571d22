/*
 * Payload of the one-tap chat-up command: a list of recommended users and the text to send them.
 */
package com.caltebex.sns.data.http.model;

import java.util.List;

/**
 * 一键搭讪命令：推荐的用户和搭讪文本
 */
public class CMDUserChatUpMessageEvent {

    private List<UserInfo> userList;
    private String txt;

    public List<UserInfo> getUserList() {
        return userList;
    }

    public String getTxt() {
        return txt;
    }
}
