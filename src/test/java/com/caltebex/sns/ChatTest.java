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
public class ChatTest extends ImTestBase {
    @Test
    public void textTravelsBothWays() throws Exception {
        connected();
        ConversationActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("你好");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        idleUntil(() -> shows(chat.findViewById(R.id.rc_list), "你好"));
        idleUntil(() -> {
            try {
                return herInbox().toString().contains("你好");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("", ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());

        herSays("在呢");
        idleUntil(() -> shows(chat.findViewById(R.id.rc_list), "在呢"));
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
        idleUntil(() -> shows(list, "在吗"));
        idleUntil(() -> shows(list, "小红"));
        assertEquals("1", ((TextView) list.findViewById(R.id.rc_unread_count)).getText().toString());
        clickText(list, "小红");
        Intent chat = shadowOf(host).getNextStartedActivity();
        assertEquals(her.userId, chat.getData().getQueryParameter("targetId"));
    }
}
