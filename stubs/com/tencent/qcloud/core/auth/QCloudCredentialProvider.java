/* Stand-in for Tencent COS (com.tencent.qcloud.core.auth, not served): gives the credentials a request is signed
 * with. */
package com.tencent.qcloud.core.auth;

public interface QCloudCredentialProvider {
    SessionQCloudCredentials getCredentials();
}
