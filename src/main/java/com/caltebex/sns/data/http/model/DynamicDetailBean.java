/*
 * Holds the full detail of one post: the post record itself, its comments, the poster's head image
 * and nickname, the post's image URLs and its likes. The post record and each comment are inner
 * classes, while likes reuse DynamicBean.ListEntity.LikesList, so a change to that type changes
 * this bean too. Lists start null until set, and the getters return the stored list itself, so a
 * caller that changes it changes this object.
 */
package com.caltebex.sns.data.http.model;

import java.util.List;

public class DynamicDetailBean {

    private UserDynamicEntity userDynamic;
    private List<CommentsEntity> comments;
    private String headImgUrl;
    private List<String> imgUrls;
    private String nickName;
    private List<DynamicBean.ListEntity.LikesList> likes;

    /**
     * Setters come first and getters after; each only stores or returns its one field.
     */
    public void setUserDynamic(UserDynamicEntity userDynamic) {
        this.userDynamic = userDynamic;
    }

    public void setComments(List<CommentsEntity> comments) {
        this.comments = comments;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public void setImgUrls(List<String> imgUrls) {
        this.imgUrls = imgUrls;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setLikes(List<DynamicBean.ListEntity.LikesList> likes) {
        this.likes = likes;
    }

    public UserDynamicEntity getUserDynamic() {
        return userDynamic;
    }

    public List<CommentsEntity> getComments() {
        return comments;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public String getNickName() {
        return nickName;
    }

    public List<DynamicBean.ListEntity.LikesList> getLikes() {
        return likes;
    }

    /**
     * UserDynamicEntity is a non-static inner class, so code outside must create it through an
     * enclosing DynamicDetailBean instance, as in outer.new UserDynamicEntity().
     */
    public class UserDynamicEntity {

        private int uid;
        /**
         * Times such as auditorTime, utime and ctime are kept as raw Strings and are not parsed or
         * checked here.
         */
        private String auditorTime;
        private String auditorReason;
        private String utime;
        private String ctime;
        private String remark;
        private int id;
        /**
         * auditorAdminId is a String while uid and id are ints.
         */
        private String auditorAdminId;
        private String content;
        /**
         * This likes is an int count, unlike the outer likes list; nothing keeps the count equal
         * to that list's size.
         */
        private int likes;
        private int status;

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setAuditorTime(String auditorTime) {
            this.auditorTime = auditorTime;
        }

        public void setAuditorReason(String auditorReason) {
            this.auditorReason = auditorReason;
        }

        public void setUtime(String utime) {
            this.utime = utime;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setAuditorAdminId(String auditorAdminId) {
            this.auditorAdminId = auditorAdminId;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setLikes(int likes) {
            this.likes = likes;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getUid() {
            return uid;
        }

        public String getAuditorTime() {
            return auditorTime;
        }

        public String getAuditorReason() {
            return auditorReason;
        }

        public String getUtime() {
            return utime;
        }

        public String getCtime() {
            return ctime;
        }

        public String getRemark() {
            return remark;
        }

        public int getId() {
            return id;
        }

        public String getAuditorAdminId() {
            return auditorAdminId;
        }

        public String getContent() {
            return content;
        }

        public int getLikes() {
            return likes;
        }

        public int getStatus() {
            return status;
        }

    }

    /**
     * CommentsEntity is also a non-static inner class and so likewise needs an enclosing
     * DynamicDetailBean to be created.
     */
    public class CommentsEntity {

        private int uid;
        private String ctime;
        private String headImgUrl;
        private String content;
        private String nickName;
        /**
         * udcid is an int kept apart from uid; nothing here relates the two.
         */
        private int udcid;

        public void setUdcid(int udcid) {
            this.udcid = udcid;
        }

        /**
         * Every field of a comment has a getter and a setter, listed out of field order.
         */
        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public void setHeadImgUrl(String headImgUrl) {
            this.headImgUrl = headImgUrl;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setCtime(String ctime) {
            this.ctime = ctime;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getUdcid() {
            return udcid;
        }

        public String getHeadImgUrl() {
            return headImgUrl;
        }

        public String getNickName() {
            return nickName;
        }

        public String getCtime() {
            return ctime;
        }

        public String getContent() {
            return content;
        }

    }
}
