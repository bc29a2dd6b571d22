/*
 * Call-end data for the rating screen. Only isProcess can be changed through this class's code;
 * the other fields have getters only. Serializable lets the whole object, tags list included,
 * travel as an Intent extra.
 */
package com.caltebex.sns.event;

import com.caltebex.sns.data.http.model.CallCommentTag;

import java.io.Serializable;
import java.util.List;

/**
 * 通话结束，去评价：通话 id、对方（昵称、头像）、通话类型（1 语音，2 视频）、时长（秒）、是否已关注对方，
 * 以及可选的评价标签。可序列化，作为 Intent 的 extra 传给结算页；isProcess 为 1 表示已经处理过。
 */
public class CallCommentEvent implements Serializable {
    /**
     * Flag a receiver sets once it has handled the event, so later handling of the same object can
     * be skipped.
     */
    private int isProcess;
    private int callId;
    private String nickName;
    private String headImgUrl;
    private int mediaType;
    private int duration;
    private int isFollow;
    /**
     * For Intent serialization to work, the list and each CallCommentTag in it must themselves be
     * serializable.
     */
    private List<CallCommentTag> tags;

    public int getIsProcess() {
        return isProcess;
    }

    public void setIsProcess(int isProcess) {
        this.isProcess = isProcess;
    }

    public int getCallId() {
        return callId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getDuration() {
        return duration;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public List<CallCommentTag> getTags() {
        return tags;
    }
}
