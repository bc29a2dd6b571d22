/* Stand-in for RongCloud IMKit (not served): the IM kit. Connection, sending and receiving are RongIMClient's
 * (relayed through the backend stand-in); the kit keeps the message templates, the click listener and the users'
 * names and portraits (asked of the user info provider, cached by refreshUserInfoCache) for its screens
 * (fragment.ConversationFragment, fragment.ConversationListFragment), which learn of new messages and names from
 * the io.rong EventBus. The kit's display settings answer without effect; it keeps the notification quiet hours,
 * which silence only the kit's own notifications (it posts none here). It opens a conversation by the kit's
 * convention: an ACTION_VIEW intent for rong://<package>/conversation/<type>?targetId=<id>&title=<title>, which the
 * app's conversation activity takes. */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import io.rong.eventbus.EventBus;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    private static final Map<Class<?>, IContainerItemProvider.MessageProvider<?>> TEMPLATES = new ConcurrentHashMap<>();
    private static final Map<String, UserInfo> USERS = new ConcurrentHashMap<>();
    private static UserInfoProvider userInfoProvider;
    private static ConversationClickListener conversationClickListener;
    /** the notification quiet hours, "<start time>+<minutes>", or null for none */
    private volatile String quietHours;

    public static RongIM getInstance() {
        return INSTANCE;
    }

    /** Registers the default extension module (once). */
    public static void init(Context context, String appKey, boolean enablePush) {
        if (RongExtensionManager.getInstance().getExtensionModules().isEmpty()) {
            RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
        }
    }

    public static void connect(String token, int timeLimit, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, timeLimit, callback);
    }

    public static void registerMessageType(Class<? extends MessageContent> type) {
        RongIMClient.registerMessageType(type);
    }

    public static void registerMessageTemplate(IContainerItemProvider.MessageProvider<?> provider) {
        TEMPLATES.put(provider.getClass().getAnnotation(ProviderTag.class).messageContent(), provider);
    }

    /** The template registered for the content's class, or null. */
    public static IContainerItemProvider.MessageProvider<?> getMessageTemplate(Class<?> contentClass) {
        return TEMPLATES.get(contentClass);
    }

    public static void setConversationClickListener(ConversationClickListener listener) {
        conversationClickListener = listener;
    }

    public static ConversationClickListener getConversationClickListener() {
        return conversationClickListener;
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
    }

    /** The cached name and portrait of the user, else what the provider answers (null when it answers later). */
    public UserInfo getUserInfo(String userId) {
        UserInfo info = USERS.get(userId);
        if (info == null && userInfoProvider != null) {
            info = userInfoProvider.getUserInfo(userId);
            if (info != null) {
                USERS.put(userId, info);
            }
        }
        return info;
    }

    public void logout() {
        RongIMClient.getInstance().logout();
        USERS.clear();
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    public void sendMessage(Message message, String pushContent, String pushData, IRongCallback.ISendMessageCallback callback) {
        RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title == null ? "" : title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Caches the user's name and portrait and tells the kit's screens (posted on the io.rong EventBus). */
    public void refreshUserInfoCache(UserInfo userInfo) {
        USERS.put(userInfo.getUserId(), userInfo);
        new Handler(Looper.getMainLooper()).post(() -> EventBus.getDefault().post(userInfo));
    }

    public void removeConversation(Conversation.ConversationType type, String targetId, RongIMClient.ResultCallback<Boolean> callback) {
        RongIMClient.getInstance().removeConversation(type, targetId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(true));
    }

    /** Sends the image; once taken it is posted on the io.rong EventBus for the kit's screens. */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content, String pushContent,
                                 String pushData, IRongCallback.ISendMediaMessageCallback callback) {
        Message message = Message.obtain(targetId, type, content);
        RongIMClient.getInstance().sendMediaMessage(message, pushContent, pushData, new IRongCallback.ISendMediaMessageCallback() {
            @Override
            public void onAttached(Message m) {
                EventBus.getDefault().post(m);
                if (callback != null) {
                    callback.onAttached(m);
                }
            }

            @Override
            public void onSuccess(Message m) {
                if (callback != null) {
                    callback.onSuccess(m);
                }
            }

            @Override
            public void onError(Message m, RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(m, errorCode);
                }
            }

            @Override
            public void onProgress(Message m, int progress) {
            }

            @Override
            public void onCanceled(Message m) {
            }
        });
    }

    public void setVoiceMessageType(VoiceMessageType type) {
    }

    public void enableNewComingMessageIcon(boolean enable) {
    }

    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        quietHours = startTime + "+" + spanMinutes;
        callback.onSuccess();
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        quietHours = null;
        callback.onSuccess();
    }

    public enum VoiceMessageType {
        Ordinary, HighQuality
    }

    public interface UserInfoProvider {
        /** the user's info, or null when it comes later through refreshUserInfoCache */
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);
    }
}
