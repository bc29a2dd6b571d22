/*
 * Holds only the processed flag; a setter is the only accessor defined for it.
 */
package com.caltebex.sns.event;

/**
 * 呼出时余额不足。isProcess 为 1 表示已经处理过。
 */
public class RechargeCallOutEvent {

    private int isProcess;

    public void setIsProcess(int isProcess) {
        this.isProcess = isProcess;
    }
}
