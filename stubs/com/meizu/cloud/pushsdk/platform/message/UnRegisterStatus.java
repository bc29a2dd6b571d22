/* Stand-in for Meizu push's UnRegisterStatus (com.meizu.cloud.pushsdk, not served in this API): the result of
 * unregistering from push; the app reads none of its fields. */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
