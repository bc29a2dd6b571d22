package com.caltebex.sns.event;

import java.io.Serializable;

/**
 * 通话结束，去评价。可序列化，作为 Intent 的 extra 传给结算页；isProcess 为 1 表示已经处理过。
 */
public class CallCommentEvent implements Serializable {

    private int isProcess;

    public int getIsProcess() {
        return isProcess;
    }

    public void setIsProcess(int isProcess) {
        this.isProcess = isProcess;
    }
}
