package com.caltebex.sns.data.http.model;

/**
 * 接口返回的数据，客户端不读取其中的字段。
 */
public class GiftListBean {
}
