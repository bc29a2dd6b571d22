/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): starts transfers through a CosXmlService. */
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;

public class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /** Stores the file srcPath as object cosPath of bucket. The task starts once the calling code on the main
     *  thread is done, so listeners set right after this call get every callback. uploadId (resuming) is not used:
     *  every upload stores the whole file. */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        COSXMLUploadTask task = new COSXMLUploadTask(service, bucket, cosPath, srcPath);
        task.schedule();
        return task;
    }
}
