/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): transfer settings; the stand-in stores every
 * file in one piece, so there are none. */
package com.tencent.cos.xml.transfer;

public class TransferConfig {
    public static class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}
