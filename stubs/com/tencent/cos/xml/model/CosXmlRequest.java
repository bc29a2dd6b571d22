/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): a request on an object. */
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
