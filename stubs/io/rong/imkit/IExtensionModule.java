/* Stand-in for RongCloud IMKit (not served): a module that adds to the chat input, e.g. its plugins. */
package io.rong.imkit;

public interface IExtensionModule {
}
