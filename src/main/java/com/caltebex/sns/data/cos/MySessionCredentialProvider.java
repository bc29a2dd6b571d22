/*
 * Adapts a server-issued CosCredential to the credential provider interface of the COS SDK.
 */
package com.caltebex.sns.data.cos;

import com.caltebex.sns.data.http.model.CosCredential;
import com.tencent.qcloud.core.auth.QCloudCredentialProvider;
import com.tencent.qcloud.core.auth.SessionQCloudCredentials;

/**
 * COS 临时密钥：由服务器下发的 CosCredential 提供
 */
public class MySessionCredentialProvider implements QCloudCredentialProvider {
    private final CosCredential credential;

    public MySessionCredentialProvider(CosCredential credential) {
        this.credential = credential;
    }

    @Override
    public SessionQCloudCredentials getCredentials() {
        // Each call builds a new credentials object from the same stored CosCredential; fresher
        // keys require a new provider.
        return new SessionQCloudCredentials(credential.getTmpSecretId(), credential.getTmpSecretKey(),
                credential.getSessionToken(), credential.getStartTime(), credential.getExpiredTime());
    }
}
