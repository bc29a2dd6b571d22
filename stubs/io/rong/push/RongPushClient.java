/* Stand-in for RongCloud push (not served): keeps the push configuration; vendor push channels are a device
 * service and are not rebuilt. */
package io.rong.push;

import io.rong.push.pushconfig.PushConfig;

public class RongPushClient {
    private static PushConfig pushConfig;

    public static void setPushConfig(PushConfig config) {
        pushConfig = config;
    }
}
