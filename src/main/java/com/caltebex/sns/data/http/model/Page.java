/*
 * Generic page of results; the list services number pages from 1, and totalPage tells callers when
 * to stop.
 */
package com.caltebex.sns.data.http.model;

import java.util.List;

/**
 * 分页数据：本页的记录和总页数。
 */
public class Page<T> {

    private int totalPage;
    private List<T> list;

    public int getTotalPage() {
        return totalPage;
    }

    public List<T> getList() {
        return list;
    }
}
