/* Stand-in for RongCloud IMKit (not served): the template that shows one kind of message in a conversation. A
 * MessageProvider names its content class with @ProviderTag and is registered with RongIM.registerMessageTemplate. */
package io.rong.imkit.widget.provider;

import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
    }
}
