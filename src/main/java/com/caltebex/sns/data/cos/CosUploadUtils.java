/*
 * Starts an asynchronous upload of one local file to Tencent Cloud Object Storage, using a
 * temporary credential object that also supplies the region, bucket and object key. The single
 * method builds an HTTPS client config and a CosXmlService that signs requests through a session
 * credential provider wrapping that credential. It then builds a TransferManager, starts the
 * upload task and attaches whichever listeners were passed in. It returns nothing, so progress,
 * success, failure and state changes reach the caller only through those listeners.
 */
package com.caltebex.sns.data.cos;

import android.content.Context;

import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.http.model.CosCredential;
import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferStateListener;

import me.goldze.mvvmhabit.utils.KLog;

/**
 * 上传
 */
public class CosUploadUtils {

    /**
     * Any of the three listeners may be null and is then skipped; with all three null the upload
     * still runs, but the caller learns nothing about it.
     */
    public static void upload(CosCredential credential, String localFileName,
                              Context context,
                              CosXmlProgressListener cosXmlProgressListener,//上传进度
                              CosXmlResultListener cosXmlResultListener,//上传结果回调
                              TransferStateListener transferStateListener) {//上传状态
        // A new provider, service and transfer manager are built on every call, so no client state
        // is shared between uploads.
        MySessionCredentialProvider mySessionCredentialProvider = new MySessionCredentialProvider(credential);
        String region = credential.getRegion();
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setRegion(region)
                .isHttps(true) // 使用 HTTPS 请求
                .builder();
        CosXmlService cosXmlService = new CosXmlService(context, serviceConfig, mySessionCredentialProvider);

        TransferConfig transferConfig = new TransferConfig.Builder().build();
        //初始化 TransferManger
        TransferManager transferManager = new TransferManager(cosXmlService, transferConfig);
        //cos 地址对应的 bucket
        String bucket = credential.getBucket();
        //对象在存储桶中的位置标识符，即称作为对象键
        String cosPath = credential.getUploadFileName();

        KLog.i(LogTag.COMMON, "upload,bucket=" + bucket + ",region=" + region + ",cosPath=" + cosPath);

        String uploadId = null;

        //若存在初始化分块上传的 UploadId，则赋值对应的 uploadId 值用于续传，否则，赋值 null
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(bucket, cosPath, localFileName, uploadId);
        if (cosXmlProgressListener != null) {
            cosxmlUploadTask.setCosXmlProgressListener(cosXmlProgressListener);
        }
        if (cosXmlResultListener != null) {
            cosxmlUploadTask.setCosXmlResultListener(cosXmlResultListener);
        }
        if (transferStateListener != null) {
            cosxmlUploadTask.setTransferStateListener(transferStateListener);
        }
    }

}
