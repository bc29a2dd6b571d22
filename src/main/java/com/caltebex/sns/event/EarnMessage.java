package com.caltebex.sns.event;

/**
 * 支付宝账号已绑定，提现页据此刷新。没有字段，只以类型区分。
 */
public class EarnMessage {
}
