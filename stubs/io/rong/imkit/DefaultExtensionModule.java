/* Stand-in for RongCloud IMKit (not served): the module RongIM.init registers. */
package io.rong.imkit;

public class DefaultExtensionModule implements IExtensionModule {
}
