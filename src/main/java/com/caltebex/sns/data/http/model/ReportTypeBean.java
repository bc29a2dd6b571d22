/*
 * One report reason: an id and a display name.
 */
package com.caltebex.sns.data.http.model;

/**
 * 举报类型
 */
public class ReportTypeBean {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
