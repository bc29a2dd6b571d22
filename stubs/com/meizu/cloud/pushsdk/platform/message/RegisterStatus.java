/* Stand-in for Meizu push's RegisterStatus (com.meizu.cloud.pushsdk, not served in this API): the
 * result of registering for push: a message and the push id. */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    public String message;
    private final String pushId;

    public RegisterStatus(String message, String pushId) {
        this.message = message;
        this.pushId = pushId;
    }

    public String getPushId() {
        return pushId;
    }
}
