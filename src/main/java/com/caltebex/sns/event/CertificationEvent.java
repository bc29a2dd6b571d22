package com.caltebex.sns.event;

/**
 * 需要完成实名认证。没有字段，只以类型区分。
 */
public class CertificationEvent {
}
