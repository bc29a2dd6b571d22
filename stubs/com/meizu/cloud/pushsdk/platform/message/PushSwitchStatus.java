/* Stand-in for Meizu push's PushSwitchStatus (com.meizu.cloud.pushsdk, not served in this API): the result of
 * switching push on or off; the app reads none of its fields. */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
