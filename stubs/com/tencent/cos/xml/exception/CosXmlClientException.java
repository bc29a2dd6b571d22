/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): a failure on this side of a request. */
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
