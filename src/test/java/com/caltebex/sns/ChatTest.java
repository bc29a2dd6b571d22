package com.caltebex.sns;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.im.ConversationActivity;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;

import org.junit.Test;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M2: a chat opens from RongIM.startConversation, sends and receives text. */
public class ChatTest extends AppTestBase {
    /** the app's user and the one he talks with (another device, through the relay) */
    protected backend.User me;
    protected backend.User her;

    /** A logged-in man with diamonds, connected to IM as after a login, and a woman to talk with. */
    protected void connected() {
        useServer();
        me = loggedInUser();
        me.nickName = "阿明";
        me.sex = 1;
        me.diamonds = 100;
        me.isInit = 1;
        her = server.store.newUser();
        her.nickName = "小红";
        her.sex = 2;
        SnsRepository.getInstance().setUserId(me.userId);
        SnsRepository.getInstance().setUserSex(1);
        SnsRepository.getInstance().setRongToken(me.rongToken);
        idleUntil(() -> me.userId.equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /** Opens the chat with her as RongIM.startConversation does from a profile. */
    protected ConversationActivity openChat() {
        RongIM.getInstance().startConversation(app(), Conversation.ConversationType.PRIVATE, her.userId, her.nickName);
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(),
                app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        ConversationActivity chat = launch(ConversationActivity.class, intent);
        TextView name = chat.findViewById(R.id.tv_friend_name);
        idleUntil(() -> "小红".contentEquals(name.getText()));
        return chat;
    }

    /** What the relay has for her (as her device polls). */
    protected JsonArray herInbox() throws Exception {
        return post("rong/poll", "rongToken", her.rongToken, "after", "0").getAsJsonArray();
    }

    protected void herSays(String text) throws Exception {
        post("rong/send", "rongToken", her.rongToken, "targetId", me.userId, "conversationType", "1",
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"" + text + "\"}");
    }

    @Test
    public void textTravelsBothWays() throws Exception {
        connected();
        ConversationActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("你好");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        idleUntil(() -> !findViews(chat.findViewById(R.id.rc_list), v -> v instanceof TextView && "你好".contentEquals(((TextView) v).getText())).isEmpty());
        idleUntil(() -> {
            try {
                return herInbox().toString().contains("你好");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("", ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());

        herSays("在呢");
        idleUntil(() -> !findViews(chat.findViewById(R.id.rc_list), v -> v instanceof TextView && "在呢".contentEquals(((TextView) v).getText())).isEmpty());
        assertTrue(RongIMClient.getInstance().getConversationList().get(0).getUnreadMessageCount() == 0);
    }

    @Test
    public void aMessageNotifiesAndItsNotificationOpensTheChat() throws Exception {
        connected();
        grantStartPermissions();
        launch(MainActivity.class);
        herSays("晚上好");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("小红", shadowOf(notification).getContentTitle());
        assertEquals("晚上好", shadowOf(notification).getContentText());
        assertEquals(1, RongIMClient.getInstance().getConversationList().get(0).getUnreadMessageCount());

        MainActivity main = launch(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
        Intent chat = shadowOf(main).getNextStartedActivity();
        while (chat.getData() == null) chat = shadowOf(main).getNextStartedActivity(); // the launch's own screens
        assertEquals(her.userId, chat.getData().getQueryParameter("targetId"));
    }

    @Test
    public void theListShowsConversationsAndOpensThem() throws Exception {
        connected();
        FragmentActivity host = launch(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ConversationListFragment()).commitNow();
        herSays("在吗");
        View list = host.findViewById(R.id.rc_list);
        idleUntil(() -> !findViews(list, v -> v instanceof TextView && "在吗".contentEquals(((TextView) v).getText())).isEmpty());
        idleUntil(() -> !findViews(list, v -> v instanceof TextView && "小红".contentEquals(((TextView) v).getText())).isEmpty());
        assertEquals("1", ((TextView) list.findViewById(R.id.rc_unread_count)).getText().toString());
        clickText(list, "小红");
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(her.userId, chat.getData().getQueryParameter("targetId"));
    }
}
