/*
 * List of users who registered through the current user's invitation; each ListEntity holds a
 * nickname, an avatar URL and a registration time string.
 */
package com.caltebex.sns.data.http.model;

import java.util.List;

/**
 * 邀请注册的用户列表
 */
public class InviterListBean {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * 一位被邀请的用户
     */
    public static class ListEntity {
        private String nickName;
        private String headImgUrl;
        /** 注册时间 */
        private String regTime;

        public String getNickName() {
            return nickName;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getRegTime() {
            return regTime;
        }
    }
}
