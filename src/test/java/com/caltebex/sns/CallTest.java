/*
 * Runs calls from start to finish. A chat starts the call screen, and the main looper's virtual
 * clock drives the call timer. Hanging up or pressing back finishes the screen, charges the caller
 * and has the chat start the settlement screen, whose rating dialog writes a star, a tag and a
 * follow into the server's store. A caller at zero diamonds is refused with a toast and a recharge
 * dialog. A casual room that she publishes reaches the client as a sticky bus event, and a second
 * accept of the same room gets null back.
 */
package com.caltebex.sns;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.caltebex.sns.event.SuiLiaoInviEvent;
import com.caltebex.sns.ui.SnsCallKit.CallActivity;
import com.caltebex.sns.ui.SnsCallKit.RtcCallActivity;
import com.caltebex.sns.ui.im.CallSettlementActivity;
import com.caltebex.sns.ui.im.ConversationActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.rong.callkit.RongCallKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A call from a chat goes through the CallKit stand-in to the app's call screen; its end brings the
 * settlement, where it is rated; casual chat rooms are published, accepted once and closed. */
public class CallTest extends ImTestBase {

    @Test
    public void aCallFromTheChatIsChargedSettledAndRated() throws Exception {
        connected();
        ConversationActivity chat = openChat();
        chat.findViewById(R.id.imageCall).performClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((View) findViews(menu, v -> v instanceof TextView && "语音通话".contentEquals(((TextView) v).getText())).get(0).getParent()).performClick();
        CallActivity call = launch(CallActivity.class, shadowOf(chat).getNextStartedActivity());
        View screen = call.getWindow().getDecorView();
        idleUntil(() -> shows(screen, "小红"));
        // 3.5 seconds of virtual time lets the timer tick three whole seconds, so the state line
        // reads 00:03 and not 00:04.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("通话中 00:03", ((TextView) call.findViewById(R.id.tv_call_state)).getText().toString());
        clickText(screen, "挂断");
        assertTrue(call.isFinishing());
        // The charge is checked on the server's user record after the hang-up, so the wait covers
        // the round trip.
        idleUntil(() -> me.diamonds == 90); // a begun minute of voice
        Intent next = nextStarted(chat);
        assertEquals(CallSettlementActivity.class.getName(), next.getComponent().getClassName());

        CallSettlementActivity settlement = launch(CallSettlementActivity.class, next);
        View page = settlement.getWindow().getDecorView();
        assertTrue(shows(page, "小红"));
        assertTrue(shows(page, "语音通话 00:00"));
        clickText(page, "评价TA");
        View rating = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(shows(rating, "聊得很开心"));
        // Pressing a star swaps the tag labels, so the default label must vanish before a one-star
        // tag can be chosen.
        clickText(rating, "★"); // one star: its labels instead
        assertFalse(shows(rating, "聊得很开心"));
        clickText(rating, "不说话");
        ShadowDialog.getLatestDialog().findViewById(R.id.cb_follow).performClick();
        clickText(rating, "提交评价");
        // The rating is read back from the second stored call record, which is the one this test
        // made; the wait ends only once the submit has reached the server.
        idleUntil(() -> server.store.calls.get(1).star == 1);
        assertEquals("不说话", server.store.calls.get(1).tag);
        // The checked follow box is expected to add her id to my following list on the server.
        assertTrue(me.following.contains(her.id));
    }

    @Test
    public void backEndsTheCallAsHangingUpDoes() throws Exception {
        connected();
        ConversationActivity chat = openChat();
        RongCallKit.startSingleCall(chat, her.userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
        CallActivity call = launch(CallActivity.class, shadowOf(chat).getNextStartedActivity());
        idleUntil(() -> shows(call.getWindow().getDecorView(), "小红"));
        // Back goes through the same ending as the hang-up button: the screen finishes, the same
        // charge is made and the settlement screen follows.
        call.onBackPressed();
        assertTrue(call.isFinishing());
        idleUntil(() -> me.diamonds == 90);
        assertEquals(CallSettlementActivity.class.getName(), nextStarted(chat).getComponent().getClassName());
    }

    @Test
    public void aCallWithoutDiamondsIsRefusedAndAsksToRecharge() throws Exception {
        connected();
        // With the balance at zero, the call screen must close itself instead of connecting.
        me.diamonds = 0;
        ConversationActivity chat = openChat();
        RongCallKit.startSingleCall(chat, her.userId, RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
        CallActivity call = launch(CallActivity.class, shadowOf(chat).getNextStartedActivity());
        idleUntil(call::isFinishing);
        assertEquals("钻石不足，请充值", toast());
        // The recharge prompt may show after the toast, so both the dialog and its text are
        // polled.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前余额不足，是否去充值？"));
    }

    @Test
    public void aCasualChatRoomInvitesTheMenAndIsTakenOnce() throws Exception {
        connected();
        // The publish is posted as her, so my client learns of the room only through the sticky
        // invite event.
        postAs(her, "call/suiliao_publish", "roomId", "r9");
        idleUntil(() -> org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(SuiLiaoInviEvent.class) != null);
        SuiLiaoInviEvent invite = org.greenrobot.eventbus.EventBus.getDefault().getStickyEvent(SuiLiaoInviEvent.class);
        assertEquals("小红", invite.getNickName());

        // The room is opened from the room id that the event carries, not from the literal, so
        // this also checks that the event holds the id.
        RtcCallActivity room = launch(RtcCallActivity.class, new Intent(app(), RtcCallActivity.class).putExtra("room_id", invite.getRoomId()));
        idleUntil(() -> shows(room.getWindow().getDecorView(), "通话中 00:00"));
        // Accepting a room that is already taken returns null from the server, which is how the
        // single-take rule is checked.
        assertNull(postAs(server.store.newUser(), "call/suiliao_accept", "roomId", "r9")); // taken
        clickText(room.getWindow().getDecorView(), "挂断");
        assertTrue(room.isFinishing());
    }
}
