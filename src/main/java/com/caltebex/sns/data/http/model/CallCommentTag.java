/*
 * Serializable call-rating entry that pairs a tag string with an int start value; unlike most
 * models here, both fields have setters.
 */
package com.caltebex.sns.data.http.model;

import java.io.Serializable;

/**
 * 通话评价标签
 */
public class CallCommentTag implements Serializable {

    private int start;
    private String tag;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
