/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): where the service is. The stand-in keeps its
 * objects on this device (see CosXmlService), so region and protocol have no effect. */
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
    public static class Builder {
        public Builder setRegion(String region) {
            return this;
        }

        public Builder isHttps(boolean https) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig();
        }
    }
}
