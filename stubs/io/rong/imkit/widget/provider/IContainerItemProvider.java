/* Stand-in for RongCloud IMKit (not served): the template that shows one kind of message in a conversation. A
 * MessageProvider names its content class with @ProviderTag and is registered with RongIM.registerMessageTemplate;
 * the conversation makes a view with newView and fills it with bindView, the conversation list shows the summary. */
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

public interface IContainerItemProvider {

    abstract class MessageProvider<T extends MessageContent> implements IContainerItemProvider {
        public abstract View newView(Context context, ViewGroup group);

        public abstract void bindView(View view, int position, T content, Message message);

        public abstract CharSequence getContentSummary(T content);
    }
}
