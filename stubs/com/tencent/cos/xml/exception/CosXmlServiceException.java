/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): a failure reported by the storage service (the
 * stand-in has no remote service, so it never gives one). */
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
}
