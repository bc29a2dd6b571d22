/*
 * Sets up the Rong IM SDK once at app start and wraps connecting, connection status and logout.
 * init must run before the other methods. It keeps the application context, then in order
 * configures push, initializes the SDK, builds the user info provider, and registers the app's
 * five custom message types with one item view each. It then swaps the SDK's default extension
 * module for the app's own and installs the portrait-click and receive-message listeners. The
 * singleton is created lazily with double-checked locking on the class.
 */
package com.caltebex.sns.im;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.common.ResultCallback;
import com.caltebex.sns.im.message.ChatNoticeMessage;
import com.caltebex.sns.im.message.FreeTextMessage;
import com.caltebex.sns.im.message.GiftMessage;
import com.caltebex.sns.im.message.OnlineNoticeMessage;
import com.caltebex.sns.im.message.SystemMessage;
import com.caltebex.sns.im.provider.ChatNoticeMessageItemProvider;
import com.caltebex.sns.im.provider.FreeTextMessageItemProvider;
import com.caltebex.sns.im.provider.GiftMessageItemProvider;
import com.caltebex.sns.im.provider.OnlineNoticeItemProvider;
import com.caltebex.sns.im.provider.SystemMessageItemProvider;
import com.caltebex.sns.ui.UserInfo.UserInfoActivity;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;
import io.rong.push.pushconfig.PushConfig;

import java.util.Iterator;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

/*
 * IM的管理类
 * */
public class IMManager {
    /**
     * volatile so the unlocked first check in getInstance never sees a partly built manager.
     */
    private volatile static IMManager instance;


    private IMManager() {
    }


    public static IMManager getInstance() {
        if (instance == null) {
            synchronized (IMManager.class) {
                if (instance == null)
                    instance = new IMManager();
            }
        }
        return instance;
    }

    /**
     * Package-private and null until init builds it.
     */
    IMInfoProvider imInfoProvider;
    private Context context;

    public void init(Context context) {
        // Only the application context is kept in the field; the init steps below receive the
        // context exactly as the caller passed it.
        this.context = context.getApplicationContext();
        // Push configuration is set before the SDK is initialized on the next line.
        initPush();
        initRongIM(context);
        initInfoProvider(context);
        initMessageAndTemplate();
        initExtensionModules(context);
        initConversation();
        initOnReceiveMessage(context);
    }

    private void initPush() {
        PushConfig config = new PushConfig.Builder()
                .enableHWPush(true)
                .enableMiPush("YOUR_MI_PUSH_APP_ID", "YOUR_MI_PUSH_APP_KEY")
                .enableMeiZuPush("YOUR_MEIZU_PUSH_APP_ID", "YOUR_MEIZU_PUSH_APP_KEY")
                .build();

        RongPushClient.setPushConfig(config);
    }

    private void initRongIM(Context context) {
        RongIM.init(context, "YOUR_RONG_APP_KEY", true);
    }

    private void initInfoProvider(Context context) {
        imInfoProvider = new IMInfoProvider();
        imInfoProvider.init(context);
    }

    private void initExtensionModules(Context context) {
        // Removes the first DefaultExtensionModule found, if any, so that SnsExtensionModule is
        // registered in its place. When the SDK returns a null list, the app module is simply
        // added.
        List<IExtensionModule> defaultModules = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (defaultModules != null) {
            for (IExtensionModule module : defaultModules) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new SnsExtensionModule(context));
    }

    /**
     * Types are registered before their templates. Each of the five message classes gets exactly
     * one item provider below.
     */
    private void initMessageAndTemplate() {
        RongIM.registerMessageType(GiftMessage.class);
        RongIM.registerMessageType(OnlineNoticeMessage.class);
        RongIM.registerMessageType(ChatNoticeMessage.class);
        RongIM.registerMessageType(SystemMessage.class);
        RongIM.registerMessageType(FreeTextMessage.class);

        RongIM.registerMessageTemplate(new GiftMessageItemProvider());
        RongIM.registerMessageTemplate(new OnlineNoticeItemProvider());
        RongIM.registerMessageTemplate(new ChatNoticeMessageItemProvider());
        RongIM.registerMessageTemplate(new SystemMessageItemProvider());
        RongIM.registerMessageTemplate(new FreeTextMessageItemProvider());

        // Voice recording uses the high-quality type, matching the HQVoiceMessage that
        // SnsAutoHelloService sends.
        RongIM.getInstance().setVoiceMessageType(RongIM.VoiceMessageType.HighQuality);

    }

    /**
     * Success is reported from onDatabaseOpened with the client's current user id, while onSuccess
     * does nothing. Any connection error is logged with its code and reported to the callback as
     * onFail(1), whatever the code. The callback may be null.
     */
    public void connectIM(String token, int timeLimit, final ResultCallback<String> callback) {

        RongIM.connect(token, timeLimit, new RongIMClient.ConnectCallback() {
            @Override
            public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {
                if (callback != null) {
                    callback.onSuccess(RongIMClient.getInstance().getCurrentUserId());
                }
            }

            @Override
            public void onSuccess(String s) {
            }

            @Override
            public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                KLog.e(LogTag.IM, "connect error - code:" + errorCode.getValue());
                if (callback != null) {
                    callback.onFail(1);
                }
            }
        });

    }

    private void initConversation() {
        RongIM.getInstance().enableNewComingMessageIcon(true);
        RongIM.getInstance().enableUnreadMessageIcon(true);
        RongIM.setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                // Portraits in SYSTEM conversations open nothing. Other portraits open
                // UserInfoActivity through the application context, which needs
                // FLAG_ACTIVITY_NEW_TASK because it is not an Activity. Both cases return true,
                // marking the click as handled.
                if (conversationType != Conversation.ConversationType.SYSTEM) {
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userId", userInfo.getUserId());
                    intent.setClass(context, UserInfoActivity.class);
                    SnsApplication.getContext().startActivity(intent);
                }
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
                // These callbacks return false, leaving the click to the SDK's default handling.
                return false;
            }

            @Override
            public boolean onMessageClick(Context context, View view, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, Message message) {
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, Message message) {
                return false;
            }

        });
    }

    private void initOnReceiveMessage(Context context) {
        RongIM.setOnReceiveMessageListener(new SnsReceiveMessageListener(context));
    }

    /**
     * Reads the status straight from the SDK; nothing is cached here.
     */
    public RongIMClient.ConnectionStatusListener.ConnectionStatus getConnectStatus() {
        return RongIM.getInstance().getCurrentConnectionStatus();
    }

    public void logout() {
        RongIM.getInstance().logout();
    }

    private void initOnReceivedCallListener(Context context) {
    }
}
