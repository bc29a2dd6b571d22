/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): told each state a transfer enters. */
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}
