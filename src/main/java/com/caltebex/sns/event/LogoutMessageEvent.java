package com.caltebex.sns.event;

/**
 * 退出登录。没有字段，只以类型区分。
 */
public class LogoutMessageEvent {
}
