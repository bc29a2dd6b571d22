package com.caltebex.sns.event;

/**
 * 支付成功。没有字段，只以类型区分。
 */
public class PaySuccessEvent {
}
