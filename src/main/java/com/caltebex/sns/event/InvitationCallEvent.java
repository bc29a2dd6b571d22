package com.caltebex.sns.event;

/**
 * 通话邀请。没有字段，只以类型区分。
 */
public class InvitationCallEvent {
}
