package com.caltebex.sns.event;

/**
 * 招呼录音改名或删除了。没有字段，只以类型区分。
 */
public class RecordRenameEvent {
}
