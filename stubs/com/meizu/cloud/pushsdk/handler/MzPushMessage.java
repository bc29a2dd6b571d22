/* Stand-in for Meizu push's MzPushMessage (com.meizu.cloud.pushsdk, not served in this API): a
 * notification message; the app reads none of its fields. */
package com.meizu.cloud.pushsdk.handler;

public class MzPushMessage {
}
