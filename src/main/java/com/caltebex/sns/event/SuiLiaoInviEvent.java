package com.caltebex.sns.event;

/**
 * 随聊邀请。没有字段，只以类型区分。
 */
public class SuiLiaoInviEvent {
}
