/* Stand-in for RongCloud IMKit (not served): one entry of the chat input's plugin board (members come with the
 * conversation UI). */
package io.rong.imkit.plugin;

public interface IPluginModule {
}
