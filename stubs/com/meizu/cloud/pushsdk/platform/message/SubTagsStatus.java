/* Stand-in for Meizu push's SubTagsStatus (com.meizu.cloud.pushsdk, not served in this API): the result of
 * subscribing tags; the app reads none of its fields. */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
