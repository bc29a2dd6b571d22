/*
 * Plain mutable holder for one greeting recording, filled through setters and read through
 * getters. It has no logic, so nothing here checks that the name, path, duration and MD5 describe
 * the same file.
 */
package com.caltebex.sns.data.model;

/**
 * 一段招呼录音：名称（不含 .wav）、绝对路径、时长（秒）和文件的 MD5。
 */
public class RecordBean {

    private String recordName;
    private String recordPath;
    /**
     * Whole seconds, kept as an int.
     */
    private int recordDuration;
    private String recordMd5;

    public String getRecordName() {
        return recordName;
    }

    public void setRecordName(String recordName) {
        this.recordName = recordName;
    }

    public String getRecordPath() {
        return recordPath;
    }

    public void setRecordPath(String recordPath) {
        this.recordPath = recordPath;
    }

    public int getRecordDuration() {
        return recordDuration;
    }

    public void setRecordDuration(int recordDuration) {
        this.recordDuration = recordDuration;
    }

    public String getRecordMd5() {
        return recordMd5;
    }

    public void setRecordMd5(String recordMd5) {
        this.recordMd5 = recordMd5;
    }
}
