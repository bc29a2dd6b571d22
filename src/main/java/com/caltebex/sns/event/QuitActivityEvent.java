package com.caltebex.sns.event;

/**
 * 关闭登录页。没有字段，只以类型区分。
 */
public class QuitActivityEvent {
}
