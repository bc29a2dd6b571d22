/*
 * Drives the debug test screen and the screens only it opens. `testScreen` and
 * `openFromTestScreen` follow the app's real path (Me tab, then the settings row, then the test
 * screen, then the target), so each screen receives the intent the app builds. One test clicks
 * every button and checks what each one starts: an activity (resolved through the package
 * manager), a dialog of an exact class, a service with a foreground notification, a notification,
 * a toast or a logout event. The other tests cycle the server switch through
 * `BuildConfig.SERVER_URL_LIST`. They also run person authentication through its Alipay round trip
 * and the online-notice list, each after `signedIn` or `connected` has seeded a session.
 */
package com.caltebex.sns;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.utils.RetrofitClient;
import com.caltebex.sns.event.LogoutMessageEvent;
import com.caltebex.sns.service.SnsService;
import com.caltebex.sns.ui.StartPageActivity;
import com.caltebex.sns.ui.TestActivity;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.SnsCallKit.CallActivity;
import com.caltebex.sns.ui.SnsCallKit.RtcCallActivity;
import com.caltebex.sns.ui.View.dialog.AppUpgradeDialog;
import com.caltebex.sns.ui.View.dialog.CallCommentDialog;
import com.caltebex.sns.ui.View.dialog.CommonDialog;
import com.caltebex.sns.ui.View.dialog.UpgradeProgressDialog;
import com.caltebex.sns.ui.View.dialog.luckyDraw.LuckyDrawDialog;
import com.caltebex.sns.ui.home.NewRecommendAnchorDialog;
import com.caltebex.sns.ui.im.ConversationListActivity;
import com.caltebex.sns.ui.init.CompletionActivity;
import com.caltebex.sns.ui.init.PersonAuthenticationActivity;
import com.caltebex.sns.ui.me.MeSetUpActivity;
import com.caltebex.sns.ui.me.record.MyRecordActivity;
import com.caltebex.sns.ui.message.NewGoOnlineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test screen's buttons, its server switch, and the screens only it starts. */
public class TestScreenTest extends ImTestBase {

    /** The test screen as settings' "测试" row opens it (settings from the Me tab). */
    private TestActivity testScreen() {
        // `fromMeTab` opens the settings screen from the Me tab's settings row; `get()` gives the
        // created activity.
        MeSetUpActivity settings = fromMeTab(R.id.ll_setting, MeSetUpActivity.class).get();
        clickText(settings.getWindow().getDecorView(), "测试");
        // The intent that settings started on the tap is launched as is, so `TestActivity` gets
        // the app's own extras.
        return launch(TestActivity.class, shadowOf(settings).getNextStartedActivity());
    }

    /** The screen this button of the test screen opens, as it opens it. */
    private <T extends Activity> ActivityController<T> openFromTestScreen(int button, Class<T> screen) {
        TestActivity test = testScreen();
        test.findViewById(button).performClick();
        // `open` returns the controller rather than the activity, so tests can deliver `newIntent`
        // or step the lifecycle.
        return open(screen, shadowOf(test).getNextStartedActivity());
    }

    @Test
    public void eachButtonOpensWhatItsHandlerSays() throws Exception {
        signedIn(1);
        TestActivity test = testScreen();
        ((EditText) test.findViewById(R.id.et_room_id)).setText("room1");
        // Each pair is a button id and the activity it must start. The order fixes the indexes
        // below: 1 is `btn_webview2`, 6 is `btn_call2`, 9 is `btn_rtc_accept` and 11 is
        // `conversationlist`.
        Object[][] screens = {{R.id.btn_webview, WebViewActivity.class}, {R.id.btn_webview2, WebViewActivity.class},
                {R.id.btn_new_go_online, NewGoOnlineActivity.class}, {R.id.btn_startpage, StartPageActivity.class},
                {R.id.btn_completion, CompletionActivity.class}, {R.id.btn_call, CallActivity.class},
                {R.id.btn_call2, CallActivity.class}, {R.id.btn_person_authentication, PersonAuthenticationActivity.class},
                {R.id.btn_rtc, RtcCallActivity.class}, {R.id.btn_rtc_accept, RtcCallActivity.class},
                {R.id.btn_record, MyRecordActivity.class}, {R.id.conversationlist, ConversationListActivity.class}};
        List<Intent> started = new ArrayList<>();
        for (Object[] screen : screens) {
            test.findViewById((Integer) screen[0]).performClick();
            Intent intent = shadowOf(test).getNextStartedActivity();
            started.add(intent);
            // The intent is resolved through the package manager rather than read from its
            // component, because some buttons start by action. For example, `btn_call2` uses the
            // voip action checked below.
            assertEquals(((Class<?>) screen[1]).getName(), app().getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        // The second web view button opens the `zhuBoDivideUrl` taken from the server's options.
        assertEquals(server.options.get("zhuBoDivideUrl"), started.get(1).getStringExtra("EXTRA_URL"));
        assertEquals("io.rong.intent.action.voip.SINGLEAUDIO", started.get(6).getAction());
        assertEquals("room1", started.get(9).getStringExtra("room_id"));
        // The conversation-list intent is also launched, so a failure while building that screen
        // from the intent fails the test.
        launch(ConversationListActivity.class, started.get(11));

        // `btn_task_day` and `btn_sign_day` are expected to show a plain `Dialog`. The check
        // compares exact classes, so a subclass would not pass.
        Object[][] dialogs = {{R.id.btn_show_recommend_anchor, NewRecommendAnchorDialog.class},
                {R.id.btn_showCommentLabel, CallCommentDialog.class}, {R.id.btn_process_bar, UpgradeProgressDialog.class},
                {R.id.btn_dialog, CommonDialog.class}, {R.id.btn_app_upgrade, AppUpgradeDialog.class},
                {R.id.btn_lucky_draw, LuckyDrawDialog.class}, {R.id.btn_task_day, Dialog.class}, {R.id.btn_sign_day, Dialog.class}};
        for (Object[] dialog : dialogs) {
            Dialog before = ShadowDialog.getLatestDialog();
            test.findViewById((Integer) dialog[0]).performClick();
            Dialog shown = ShadowDialog.getLatestDialog();
            // Comparing with the dialog that was latest before the tap proves a new one appeared.
            // Dismissing it leaves nothing showing for the next button.
            assertTrue(shown != before && shown.isShowing() && shown.getClass() == dialog[1]);
            shown.dismiss();
        }

        test.findViewById(R.id.btn_service1).performClick();
        // Robolectric records the `startService` call; the recorded intent is used to build the
        // service.
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(SnsService.class.getName(), service.getComponent().getClassName());
        // The service is driven through `onCreate` and `onStartCommand` with start id 1, after
        // which it must have posted a foreground notification.
        SnsService running = Robolectric.buildService(SnsService.class, service).create().startCommand(0, 1).get();
        assertNotNull(shadowOf(running).getLastForegroundNotification());
        test.findViewById(R.id.btn_service2).performClick();
        // The second service button stops the same service class.
        assertEquals(SnsService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());

        test.findViewById(R.id.btn_show).performClick();
        // The notification is posted asynchronously, so the looper runs until the
        // `NotificationManager` shadow holds one.
        idleUntil(() -> !shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        test.findViewById(R.id.btn_head_crop).performClick();
        // Three seconds of looper time let delayed work from the head-crop tap run before the
        // latest toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("决赛见欧尼", toast());

        List<Object> events = new ArrayList<>();
        Object mainScreen = new Object() {
            public void onEventMainThread(LogoutMessageEvent event) {
                events.add(event);
            }
        };
        EventBus.getDefault().register(mainScreen);
        // `test_btn1` is expected to post a `LogoutMessageEvent` and finish the test screen.
        test.findViewById(R.id.test_btn1).performClick();
        idleUntil(() -> !events.isEmpty());
        EventBus.getDefault().unregister(mainScreen);
        assertTrue(test.isFinishing());
    }

    @Test
    public void serverSwitchCyclesThroughTheSetting() throws Exception {
        String[] list = BuildConfig.SERVER_URL_LIST;
        backend.User user = signedIn(1);
        // The repository is put on the first URL, so the label starts as "server=" plus `list[0]`.
        SnsRepository.init(list[0]);
        TestActivity test = testScreen();
        TextView server = test.findViewById(R.id.textView);
        assertEquals("server=" + list[0], server.getText().toString());
        test.findViewById(R.id.btn_server).performClick();
        // One tap moves to the next entry, wrapping at the list length. With two URLs it goes to
        // `list[1]`; with one, 1 % 1 = 0 keeps `list[0]`.
        assertEquals("server=" + list[1 % list.length], server.getText().toString());
        assertEquals(list[1 % list.length], RetrofitClient.baseUrl);
        assertEquals("切换成功", toast());
        // A synchronous call through the switched client still returns the signed-in user, so the
        // session survives the switch.
        assertEquals(user.userId, SnsRepository.getInstance().getUserService().myUserInfo()
                .execute().body().getData().getUserId());
    }

    @Test
    public void personAuthenticationReturnsThroughAlipay() throws Exception {
        backend.User user = signedIn(1);
        ActivityController<PersonAuthenticationActivity> controller = openFromTestScreen(R.id.btn_person_authentication,
                PersonAuthenticationActivity.class);
        PersonAuthenticationActivity person = controller.get();
        TextView status = person.findViewById(R.id.tv_status);
        // The status text is loaded from the server; before certification it must read "未认证".
        idleUntil(() -> "未认证".contentEquals(status.getText()));
        person.findViewById(R.id.bt_authentication).performClick();
        // With no Alipay app installed, the tap only toasts.
        assertEquals("请先安装支付宝", toast());
        installAlipay();
        person.findViewById(R.id.bt_authentication).performClick();
        // Once Alipay is installed, the tap leads to an intent that resolves back to this screen.
        // It is handed in through `controller.newIntent`, as the return from Alipay arrives.
        Intent back = nextStarted(person);
        assertEquals(PersonAuthenticationActivity.class.getName(), app().getPackageManager().resolveActivity(back, 0).activityInfo.name);
        controller.newIntent(back);
        idleUntil(() -> "已认证".contentEquals(status.getText()));
        assertEquals("认证成功", toast());
        // The server's record now has `userCertify` set to 1, and the status text changes once the
        // screen reloads it.
        assertEquals(1, user.userCertify);
        person.findViewById(R.id.bt_authentication).performClick();
        // A third tap after certification is refused with a toast.
        assertEquals("已完成认证", toast());
    }

    @Test
    public void followedUsersComingOnlineAreNoticed() throws Exception {
        connected();
        // She is registered through the login API, then her nickname and my follow of her are set
        // directly in the store.
        post("login/registerUser", "username", "xiaohong01", "password", "abc12345");
        backend.User she = server.store.userByUsername("xiaohong01");
        she.nickName = "小红";
        me.following.add(she.id);
        ActivityController<NewGoOnlineActivity> controller = openFromTestScreen(R.id.btn_new_go_online, NewGoOnlineActivity.class);
        // Before she logs in, the list shows its empty view.
        assertTrue(controller.get().findViewById(R.id.tv_empty).isShown());
        post("login/loginUser", "username", "xiaohong01", "password", "abc12345");
        // Her login makes the server send an IM message in the private conversation
        // "online_notice"; the test waits until the local history holds it.
        idleUntil(() -> !RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, "online_notice").isEmpty());
        // The screen is paused and resumed so it reads the notices again, and the list must then
        // hold exactly one entry: her nickname followed by " 上线了".
        controller.pause().resume();
        ListView list = controller.get().findViewById(R.id.lv_notice);
        idleUntil(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
        assertEquals("小红 上线了", list.getAdapter().getItem(0));
    }
}
