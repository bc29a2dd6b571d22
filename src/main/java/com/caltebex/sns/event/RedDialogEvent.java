package com.caltebex.sns.event;

/**
 * 显示红包弹窗。没有字段，只以类型区分。
 */
public class RedDialogEvent {
}
