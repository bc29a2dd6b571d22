package com.caltebex.sns.event;

/**
 * 显示第二种消息弹窗。没有字段，只以类型区分。
 */
public class Dialog2Event {
}
