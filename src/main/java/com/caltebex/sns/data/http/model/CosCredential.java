/*
 * Server-issued COS upload credential: a temporary key pair and session token, start and expiry
 * times, and the region, bucket and object key for the upload. MySessionCredentialProvider passes
 * the key fields and times to the SDK unchanged.
 */
package com.caltebex.sns.data.http.model;

/**
 * COS 上传凭证：临时密钥及其起止时间（Unix 秒），以及上传的地域、存储桶和对象键（uploadFileName）。
 */
public class CosCredential {

    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    private long startTime;
    private long expiredTime;
    private String region;
    private String bucket;
    private String uploadFileName;

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public String getRegion() {
        return region;
    }

    public String getBucket() {
        return bucket;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }
}
