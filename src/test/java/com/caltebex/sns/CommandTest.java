/*
 * Checks how system command messages are handled. A command's name picks the event to post, its
 * JSON data fills the event, and the main screen or chat turns the event into a dialog, a started
 * screen or a change to the recharge bar. Started screens are found by resolving each started
 * intent through the package manager, and dialogs by scanning every shown dialog until one holds
 * the expected text. Commands that are stale or unknown are accepted by the listener but post no
 * event. The main screen shows command dialogs once, and does not show them again when it is
 * recreated.
 */
package com.caltebex.sns;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.caltebex.sns.event.CallCommentEvent;
import com.caltebex.sns.im.SnsReceiveMessageListener;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.SnsCallKit.CallActivity;
import com.caltebex.sns.ui.SnsCallKit.RtcCallActivity;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.im.CallSettlementActivity;
import com.caltebex.sns.ui.im.ConversationActivity;
import com.caltebex.sns.ui.init.InitCertificationActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A command message becomes the event its name selects, filled from its data, and that opens what it asks. */
public class CommandTest extends ImTestBase {

    /** The shown dialog that reads this text, once it shows. */
    private static View dialogWith(String text) {
        // A one-slot array lets the polling lambda hand the matching view out; when several
        // dialogs match, the last one scanned wins.
        View[] found = new View[1];
        idleUntil(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Dialogs that were shown and then closed stay in the shadow's list, so isShowing
                // filters them out.
                if (dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text)) found[0] = dialog.getWindow().getDecorView();
            }
            return found[0] != null;
        });
        return found[0];
    }

    private MainActivity main() {
        connected();
        grantStartPermissions();
        return launch(MainActivity.class);
    }

    /** The next started intent that opens the screen (as the system resolves it). */
    private Intent nextScreen(MainActivity main, Class<?> screen) {
        while (true) {
            Intent next = nextStarted(main);
            // An intent may name its screen by class or by action, so it is resolved as the system
            // would resolve it; intents for other screens are skipped.
            ResolveInfo found = app().getPackageManager().resolveActivity(next, 0);
            if (found != null && found.activityInfo.name.equals(screen.getName())) return next;
        }
    }

    @Test
    public void theMainScreenShowsTheDialogsCommandsAskForOnce() throws Exception {
        connected();
        grantStartPermissions();
        ActivityController<MainActivity> main = open(MainActivity.class, new Intent(app(), MainActivity.class));
        command("Dialog", "{\"data\":\"今晚八点有活动\"}");
        dialogWith("今晚八点有活动");
        command("Dialog2", "{\"title\":\"公告\",\"content\":\"新功能上线\"}");
        dialogWith("新功能上线");
        command("RedDialog", "{\"content\":\"恭喜获得20钻石\"}");
        dialogWith("恭喜获得20钻石");
        // An upgrade command is expected to show its version name inside the dialog's title text.
        command("AppUpgrade", "{\"versionName\":\"2.0\",\"upgradeDesc\":\"修复问题\",\"apkUrl\":\"http://127.0.0.1/app.apk\"}");
        dialogWith("发现新版本 2.0");
        command("RechargeCallIn", null);
        dialogWith("当前钻石不足，是否去充值？");
        // The chat-up command carries a user list; only the text is checked, since it is what the
        // dialog shows.
        command("CMDUserChatUpMessage", "{\"txt\":\"一起聊聊吧\",\"userList\":[{\"userId\":\"" + her.userId + "\",\"nickName\":\"小红\"}]}");
        dialogWith("一起聊聊吧");

        for (Dialog dialog : ShadowDialog.getShownDialogs()) dialog.dismiss();
        // Recreating the main screen after the dialogs are dismissed must not show them again; the
        // loop below checks every dialog ever shown.
        main.recreate(); // made again (as after a re-login), it shows none of them again
        settle();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) assertFalse(dialog.isShowing());
    }

    @Test
    public void commandsOpenScreens() throws Exception {
        MainActivity main = main();
        command("Certification", null);
        nextScreen(main, InitCertificationActivity.class);
        // OpenUrl's data holds its URL and title as a JSON string in a json field, escaped once
        // more to fit inside the outer JSON.
        command("OpenUrl", "{\"json\":\"{\\\"url\\\":\\\"" + baseUrl + "page/fuwu\\\",\\\"title\\\":\\\"活动\\\"}\"}");
        assertEquals(baseUrl + "page/fuwu", nextScreen(main, WebViewActivity.class).getStringExtra("EXTRA_URL"));
        command("CallComment", "{\"callId\":7,\"nickName\":\"小红\",\"duration\":65,\"tags\":[{\"start\":4,\"tag\":\"很开心\"}]}");
        // The settlement screen gets the call event as a serializable extra under the key "even",
        // with the callId and tags taken from the command.
        CallCommentEvent call = (CallCommentEvent) nextScreen(main, CallSettlementActivity.class).getSerializableExtra("even");
        assertEquals(7, call.getCallId());
        assertEquals("很开心", call.getTags().get(0).getTag());
    }

    @Test
    public void invitationsStartWhatTheyInviteToOrClose() throws Exception {
        MainActivity main = main();
        // mediaType 2 is expected to make a video invite: the dialog text says video, and
        // accepting starts the call screen with the single-video action.
        command("InvitationCall", "{\"userId\":\"" + her.userId + "\",\"nickName\":\"小红\",\"mediaType\":2}");
        View dialog = dialogWith("小红邀请你视频通话");
        clickText(dialog, "接受");
        Intent call = nextScreen(main, CallActivity.class);
        assertEquals("io.rong.intent.action.voip.SINGLEVIDEO", call.getAction());
        assertEquals(her.userId, call.getStringExtra("targetId"));

        command("SuiLiaoInvi", "{\"roomId\":\"r1\",\"nickName\":\"小红\"}");
        dialog = dialogWith("小红邀请你随聊");
        clickText(dialog, "接受");
        assertEquals("r1", nextScreen(main, RtcCallActivity.class).getStringExtra("room_id"));

        command("SuiLiaoInvi", "{\"roomId\":\"r2\",\"nickName\":\"小兰\"}");
        dialog = dialogWith("小兰邀请你随聊");
        // Refusing an invite is expected to close the dialog without starting a screen.
        clickText(dialog, "拒绝");
        assertFalse(dialog.isShown());
    }

    @Test
    public void theChatFollowsBalanceCommands() throws Exception {
        connected();
        ConversationActivity chat = openChat();
        View bar = chat.findViewById(R.id.ll_top_ups);
        assertFalse(bar.isShown());
        // A balance of 0 shows the recharge bar; the bar starts hidden, as checked just above.
        command("BalanceNotice", "{\"diamonds\":0}");
        idleUntil(bar::isShown);
        assertTrue(shows(bar, "钻石不足，请充值"));
        command("PaySuccess", null);
        idleUntil(() -> !bar.isShown());
        // Balance2Notice shows its own tips text in the same bar, replacing the default wording.
        command("Balance2Notice", "{\"tips\":\"余额只够聊5条\"}");
        idleUntil(() -> shows(bar, "余额只够聊5条"));
        command("RechargeCallOut", null);
        dialogWith("当前余额不足，是否去充值？");
    }

    @Test
    public void staleAndUnknownCommandsReachNobody() {
        connected();
        org.greenrobot.eventbus.EventBus bus = org.greenrobot.eventbus.EventBus.getDefault();
        // The listener is built directly so that onReceived can be called in sequence; it returns
        // true for stale, unknown and fresh commands alike.
        SnsReceiveMessageListener listener = new SnsReceiveMessageListener(app());
        Message stale = command("Certification");
        // The message's sent time is moved back two minutes (120000 ms), which is enough for it to
        // be dropped as stale.
        stale.setSentTime(System.currentTimeMillis() - 2 * 60 * 1000);
        assertTrue(listener.onReceived(stale, 0));
        assertTrue(listener.onReceived(command("NoSuchCommand"), 0));
        // Neither the stale nor the unknown command may post the sticky event, so it stays null
        // until the fresh command below.
        assertNull(bus.getStickyEvent(com.caltebex.sns.event.CertificationEvent.class));
        assertTrue(listener.onReceived(command("Certification"), 0));
        assertTrue(bus.getStickyEvent(com.caltebex.sns.event.CertificationEvent.class) != null);
    }

    private static Message command(String name) {
        // The command's JSON carries only a name, with no data, and is sent from "system" in a
        // private conversation with the current time.
        CommandMessage content = new CommandMessage(("{\"name\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        Message message = Message.obtain("system", Conversation.ConversationType.PRIVATE, content);
        message.setSentTime(System.currentTimeMillis());
        return message;
    }
}
