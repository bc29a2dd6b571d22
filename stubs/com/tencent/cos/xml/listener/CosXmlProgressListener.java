/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): bytes done of all bytes of a transfer. */
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}
