/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): the answer to a successful request. */
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
