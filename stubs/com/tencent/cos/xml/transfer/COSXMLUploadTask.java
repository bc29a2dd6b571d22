/* Stand-in for Tencent COS XML (com.tencent.cos.xml, not served): one upload, done by copying the file to the
 * object's file on this device (see CosXmlService). It reports WAITING, then IN_PROGRESS with progress, then
 * COMPLETED and onSuccess, or FAILED and onFail (credentials not valid, file unreadable). Callbacks come on the
 * task's own thread, as from the SDK. */
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stores the upload by copying the source file to a file on this device, on a thread of its own,
 * where the real SDK sends the file over the network to the bucket and keeps no local copy of it.
 */
public class COSXMLUploadTask {
    private final CosXmlService service;
    private final String bucket;
    private final String cosPath;
    private final String srcPath;
    private final CosXmlRequest request = new CosXmlRequest();
    private volatile CosXmlProgressListener progressListener;
    private volatile CosXmlResultListener resultListener;
    private volatile TransferStateListener stateListener;

    COSXMLUploadTask(CosXmlService service, String bucket, String cosPath, String srcPath) {
        this.service = service;
        this.bucket = bucket;
        this.cosPath = cosPath;
        this.srcPath = srcPath;
    }

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    void schedule() {
        new Handler(Looper.getMainLooper()).post(() -> new Thread(this::run, "cos-upload").start());
    }

    private void run() {
        state(TransferState.WAITING);
        if (!service.getCredentialProvider().getCredentials().isValid()) {
            fail(new CosXmlClientException("credentials are not valid", null));
            return;
        }
        state(TransferState.IN_PROGRESS);
        File src = new File(srcPath);
        File dest = service.objectFile(bucket, cosPath);
        long total = src.length();
        try {
            File dir = dest.getParentFile();
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                byte[] buf = new byte[8192];
                long done = 0;
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) {
                        progressListener.onProgress(done, total);
                    }
                }
            }
        } catch (IOException e) {
            dest.delete();
            fail(new CosXmlClientException("upload failed: " + e.getMessage(), e));
            return;
        }
        state(TransferState.COMPLETED);
        if (resultListener != null) {
            resultListener.onSuccess(request, new CosXmlResult());
        }
    }

    private void state(TransferState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    private void fail(CosXmlClientException e) {
        state(TransferState.FAILED);
        if (resultListener != null) {
            resultListener.onFail(request, e, null);
        }
    }
}
