/*
 * Immutable event wrapping one RecordBean. The bean itself stays mutable, so every receiver
 * shares, and can change, the same object.
 */
package com.caltebex.sns.event;

import com.caltebex.sns.data.model.RecordBean;

/**
 * 选中了一段招呼录音。
 */
public class SelectRecordEvent {

    private final RecordBean recordBean;

    public SelectRecordEvent(RecordBean recordBean) {
        this.recordBean = recordBean;
    }

    public RecordBean getRecordBean() {
        return recordBean;
    }
}
