/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): object storage kept in a folder on this device
 * instead of Tencent's service. The folder is the system property "cos.root", default <tmp dir>/sns-cos (the backend
 * stand-in serves objects from the same folder); an object is the file <root>/<bucket>/<key>. */
package com.tencent.cos.xml;

import android.content.Context;

import com.tencent.qcloud.core.auth.QCloudCredentialProvider;

import java.io.File;

public class CosXmlService {
    private final File root;
    private final QCloudCredentialProvider credentialProvider;

    public CosXmlService(Context context, CosXmlServiceConfig config, QCloudCredentialProvider credentialProvider) {
        this.root = new File(System.getProperty("cos.root", System.getProperty("java.io.tmpdir") + "/sns-cos"));
        this.credentialProvider = credentialProvider;
    }

    /** The file of an object. */
    public File objectFile(String bucket, String key) {
        return new File(new File(root, bucket), key);
    }

    public QCloudCredentialProvider getCredentialProvider() {
        return credentialProvider;
    }
}
