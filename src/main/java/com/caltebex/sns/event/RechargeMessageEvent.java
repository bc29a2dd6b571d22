package com.caltebex.sns.event;

/**
 * 钻石不足，需要充值。没有字段，只以类型区分。
 */
public class RechargeMessageEvent {
}
