/*
 * Covers the chat screen's traffic against the test server and its IM relay. Text, gifts, pictures
 * and voice are sent from the chat and checked in her relay inbox, and her replies are checked in
 * the chat's list. Incoming messages raise notifications, fill the messages tab, and both paths
 * open the chat again. The other tests cover the chat's menu (block, hide, report), closing a
 * locked chat before the server answers, and storing a push id from a broadcast. The helper
 * methods press and hold the talk button, open the menu sheet, and pick out the conversation that
 * a started intent targets.
 */
package com.caltebex.sns;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.im.ConversationActivity;
import com.caltebex.sns.ui.me.ReportUserActivity;
import com.google.gson.JsonParser;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chats that send and receive text, gifts, pictures and voice; notifications and the
 * conversation list; the chat menu; the push id. */
public class ChatTest extends ImTestBase {
    @Test
    public void textTravelsBothWays() throws Exception {
        connected();
        ConversationActivity chat = openChat();
        ((EditText) chat.findViewById(R.id.rc_edit_text)).setText("你好");
        chat.findViewById(R.id.rc_send_toggle).performClick();
        // The message must show in my list and also arrive in her relay inbox; the input box is
        // expected to be empty after the send.
        idleUntil(() -> shows(chat.findViewById(R.id.rc_list), "你好"));
        idleUntil(() -> herInbox().contains("你好"));
        assertEquals("", ((EditText) chat.findViewById(R.id.rc_edit_text)).getText().toString());

        herSays("在呢");
        idleUntil(() -> shows(chat.findViewById(R.id.rc_list), "在呢"));
        // The chat is open while her reply arrives, so its conversation is expected to have no
        // unread count.
        assertTrue(RongIMClient.getInstance().getConversationList().get(0).getUnreadMessageCount() == 0);
    }

    @Test
    public void aManWithoutDiamondsIsShownTheRechargeBar() {
        connected();
        me.diamonds = 0;
        ConversationActivity chat = openChat();
        idleUntil(() -> shows(chat.findViewById(R.id.ll_top_ups), "钻石不足，充值后才能聊天")); // canChat 0
    }

    /** The conversation the next started screen with a conversation URI opens (after the main screen's own). */
    private static String chatOpened(Activity screen) {
        // The main screen starts other activities as well, so intents with no data URI are skipped
        // until the one carrying a conversation URI comes up.
        Intent next = nextStarted(screen);
        while (next.getData() == null) next = nextStarted(screen);
        // The chat's partner is read from the URI's targetId query parameter.
        return next.getData().getQueryParameter("targetId");
    }

    @Test
    public void aMessageNotifiesIsListedInTheMessagesTabAndOpensTheChat() throws Exception {
        connected();
        grantStartPermissions();
        ActivityController<MainActivity> screen = open(MainActivity.class, new Intent(app(), MainActivity.class));
        MainActivity main = screen.get();
        // The messages tab is selected first so its list is on screen when her message arrives.
        main.findViewById(R.id.navigation_message).performClick();
        herSays("晚上好");
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is expected; a second would mean the message was notified
        // twice.
        idleUntil(() -> shadowOf(notifications).getAllNotifications().size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("小红", shadowOf(notification).getContentTitle());
        assertEquals("晚上好", shadowOf(notification).getContentText());
        View list = main.findViewById(R.id.rc_list);
        idleUntil(() -> shows(list, "晚上好") && shows(list, "小红"));
        assertEquals("1", ((TextView) list.findViewById(R.id.rc_unread_count)).getText().toString());
        // The gift's content is a JSON string nested inside the content field, which is why its
        // quotes are escaped twice.
        herSends("TT:GiftMsg", "{\"content\":\"{\\\"giftName\\\":\\\"玫瑰\\\"}\"}");
        // The gift's notice is expected at index 0, in place of the text message's notice, with
        // the gift name behind a fixed prefix.
        idleUntil(() -> "新消息[礼物]玫瑰".equals(shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText()));
        SnsRepository.getInstance().setOpenMessageWarring(false); // message tips off: listed, not notified
        herSays("还在吗");
        idleUntil(() -> shows(list, "还在吗"));
        // Settling first ensures that a late notification would already have replaced the gift's
        // text before the check.
        settle();
        assertEquals("新消息[礼物]玫瑰", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        clickText(list, "小红");
        assertEquals(her.userId, chatOpened(main));
        // The notification's saved intent is delivered as a new intent to the running main screen,
        // the path a tap takes while the app is in front.
        screen.newIntent(shadowOf(notification.contentIntent).getSavedIntent()); // tapped while the app runs
        assertEquals(her.userId, chatOpened(main));
    }

    @Test
    public void aGiftIsPaidForSentAndShownOrRefusedWhenShort() throws Exception {
        connected();
        ConversationActivity chat = openChat();
        chat.findViewById(R.id.imageGift).performClick();
        View gifts = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wait includes the price "100" so the gift grid is known to be loaded before a gift
        // is picked.
        idleUntil(() -> shows(gifts, "香水") && shows(gifts, "100"));
        clickText(gifts, "香水");
        clickText(gifts, "赠送");
        idleUntil(() -> shows(chat.findViewById(R.id.rc_list), "[礼物]香水"));
        // After this gift my balance is 1 and she has earned 9.9, both read from the server's user
        // records.
        assertEquals(1, me.diamonds);
        assertEquals(new BigDecimal("9.9"), her.earnings);
        assertTrue(herInbox().contains("TT:GiftMsg"));
        // The dialog's balance is expected to fall to "1" to match the server.
        idleUntil(() -> shows(gifts, "1"));

        Thread.sleep(500); // sends closer than 500 ms are refused
        clickText(gifts, "玫瑰");
        clickText(gifts, "赠送");
        // With 1 diamond left the rose is refused with an error toast, and the balance stays at 1.
        idleUntil(() -> "出错啦：钻石不足，请充值".equals(toast()));
        assertEquals(1, me.diamonds);
    }

    /** Holds the talk button (which must show) for the seconds, then lets go. */
    private static void holdToTalk(ConversationActivity chat, int seconds) {
        View talk = chat.findViewById(R.id.rc_audio_input_toggle);
        assertTrue(talk.isShown());
        // Both touch events land at (0,0) in the view; the virtual time between them is the
        // recording length.
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void picturesAndVoiceGoThroughTheRelayAsFilesTheReceiverFetches() throws Exception {
        connected();
        ConversationActivity chat = openChat();
        chat.findViewById(R.id.imageGallay).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        File picture = new File(app().getCacheDir(), "p.jpg");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setPath(picture.getPath());
        // The picker's static result listener is called directly with one picked file, as if it
        // came from the gallery.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        idleUntil(() -> herInbox().contains("RC:ImgMsg"));
        // The first inbox entry's content is itself a JSON string, so it is parsed a second time
        // to reach mediaUrl.
        String sent = JsonParser.parseString(herInbox()).getAsJsonArray().get(0).getAsJsonObject().get("content").getAsString();
        String url = JsonParser.parseString(sent).getAsJsonObject().get("mediaUrl").getAsString();
        try (Response file = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertArrayEquals(new byte[]{1, 2, 3}, file.body().bytes()); // her device fetches the picture, not a path
        }

        chat.findViewById(R.id.rc_voice_toggle).performClick();
        holdToTalk(chat, 3);
        // A 3-second hold is expected to list as "[语音] 3″", which ties the shown duration to the
        // time held.
        idleUntil(() -> shows(chat.findViewById(R.id.rc_list), "[语音] 3″"));
        idleUntil(() -> herInbox().contains("RC:HQVCMsg"));

        // Her voice clip is uploaded with her own token, and the returned URL goes into her
        // message, so the chat has to fetch it from the relay.
        String voice = post("rong/upload", "rongToken", her.rongToken, "data", "AAEC").getAsString();
        herSends("RC:HQVCMsg", "{\"mediaUrl\":\"" + voice + "\",\"duration\":5}");
        idleUntil(() -> shows(chat.findViewById(R.id.rc_list), "[语音] 5″"));
        // The shadow player can only prepare a source that has media info registered, so the relay
        // URL is given 5000 ms before playback.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app(), Uri.parse(voice)), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        // The create listener captures the player the chat makes, so its state can be checked
        // after the click.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = created);
        clickText(chat.findViewById(R.id.rc_list), "[语音] 5″");
        assertTrue(player[0].isPlaying()); // played from the relay's URL
    }

    @Test
    public void aWomanGreetsByVoiceFirstThenMayType() throws Exception {
        // Logged in as user type 2, whose first message to her must be voice, so the text input
        // starts hidden.
        connected(2);
        ConversationActivity chat = openChat();
        View text = chat.findViewById(R.id.rc_edit_text);
        idleUntil(() -> shows(chat.findViewById(R.id.tv_TipBottom).getRootView(), "打招呼第一条消息只能使用语音哦"));
        assertFalse(text.isShown());
        holdToTalk(chat, 2);
        idleUntil(text::isShown); // the server's FirstMesg command gives her the keyboard back
        assertFalse(chat.findViewById(R.id.tv_TipBottom).isShown());
    }

    /** Opens the chat's menu sheet (its items show once laid out). */
    private static View sheet(View more) {
        more.performClick();
        // The latest dialog's views are laid out only after the main looper has run.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void theChatMenuBlocksHidesAndReports() throws Exception {
        connected(2);
        ConversationActivity chat = openChat();
        View more = chat.findViewById(R.id.rightImage);
        idleUntil(more::isShown);
        // A second conversation is started with a new user so the first chat's menu is tested
        // while another chat is on top.
        RongIM.getInstance().startConversation(app(), Conversation.ConversationType.PRIVATE, server.store.newUser().userId, "小兰");
        View second = launch(ConversationActivity.class, shadowOf(app()).getNextStartedActivity()).findViewById(R.id.rightImage);
        idleUntil(second::isShown); // a second chat answered: the first one's menu still acts on her
        clickText(sheet(more), "拉黑");
        // Blocking is confirmed in a second dialog, and its result is checked in my blocked list
        // on the server.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好的");
        idleUntil(() -> "您已拉黑小红".equals(toast()));
        assertTrue(me.blocked.contains(her.id));

        clickText(sheet(more), "对TA隐身");
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "好的");
        idleUntil(() -> me.invisibleTo.contains(her.id));

        clickText(sheet(more), "举报");
        // Report starts the report screen from the first chat, and the target passed is her, not
        // the second chat's user.
        Intent report = shadowOf(chat).getNextStartedActivity();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(her.userId, report.getStringExtra("userId"));
    }

    @Test
    public void leavingALockedChatBeforeItsAnswerIsQuiet() throws Exception {
        connected();
        // Because she has blocked me, the server's answer to opening the chat is expected to lock
        // it.
        her.blocked.add(me.id); // the answer locks the chat
        RongIM.getInstance().startConversation(app(), Conversation.ConversationType.PRIVATE, her.userId, her.nickName);
        // Holding the store's monitor keeps the server from answering until the chat has been
        // paused, stopped and destroyed; the answer then arrives after the screen is gone.
        synchronized (server.store) { // the server answers once he has left
            open(ConversationActivity.class, shadowOf(app()).getNextStartedActivity()).pause().stop().destroy();
        }
        settle();
        // No dialog may appear for a chat that no longer exists.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void meizuRegistrationStoresThePushId() {
        useServer();
        // The broadcast is limited to the app's own package so it reaches only the app's receiver;
        // pushId is the value to store.
        app().sendBroadcast(new Intent("com.meizu.flyme.push.intent.REGISTER.FEEDBACK").setPackage(app().getPackageName())
                .putExtra("pushId", "mz-7").putExtra("message", "ok"));
        idleUntil(() -> "mz-7".equals(SnsRepository.getInstance().getPushId()));
    }
}
