/* Stand-in for Meizu push's SubAliasStatus (com.meizu.cloud.pushsdk, not served in this API): the result of
 * subscribing an alias; the app reads none of its fields. */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
