/*
 * Response model for a list of posts. Each ListEntity carries an id, time, text, image URLs,
 * likes, comments and review status, and holds LikesList entries that contain only the liker's
 * uid. ListEntity and LikesList are Serializable, so a post can be passed whole, and UserInfo
 * reuses ListEntity for a user's posts.
 */
package com.caltebex.sns.data.http.model;

import java.io.Serializable;
import java.util.List;

/**
 * 动态列表
 */
public class DynamicBean {

    private List<ListEntity> list;

    public List<ListEntity> getList() {
        return list;
    }

    /**
     * 一条动态。ctime 以 yyyy-MM-dd 开头；status 为审核状态：0-审核中 1-通过 2-未通过。
     */
    public static class ListEntity implements Serializable {

        private int id;
        private String ctime;
        private String content;
        private List<String> imgUrls;
        private List<LikesList> likes;
        /**
         * Comments are typed as Object, so each element keeps whatever shape the JSON parser gives
         * it.
         */
        private List<Object> comments;
        private int status;

        public int getId() {
            return id;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }

        public List<String> getImgUrls() {
            return imgUrls;
        }

        public List<LikesList> getLikes() {
            return likes;
        }

        public List<Object> getComments() {
            return comments;
        }

        public int getStatus() {
            return status;
        }

        /**
         * 一个点赞
         */
        public static class LikesList implements Serializable {

            private int uid;

            public int getUid() {
                return uid;
            }

            public void setUid(int uid) {
                this.uid = uid;
            }
        }
    }
}
