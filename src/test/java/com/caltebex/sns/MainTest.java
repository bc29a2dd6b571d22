/*
 * Tests the main screen after sign-in against the in-process server. It covers tab switching and
 * the unread badge, the double-back exit, the reports sent at start-up, the profile redirect and
 * the daily sign-in prompt. It also covers the environment warnings, the automatic greeting
 * service and the two ways a session ends. Tests sign a user in with signedIn and open
 * MainActivity with openMain. They then idle the main looper until the server's user record, a
 * dialog or a toast shows the result. dialogsShowing finds a dialog by one of its texts, and
 * recording, greetingTexts and readyToGreet set up what the greeting service needs before the
 * screen opens. Some tests change global state (security manager, RxJava error handler, system
 * properties) and undo it in finally blocks.
 */
package com.caltebex.sns;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.caltebex.sns.data.AutoRecordDao;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.im.SnsAutoHelloService;
import com.caltebex.sns.ui.LoginActivity;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.home.HomeFragment;
import com.caltebex.sns.ui.init.CompletionActivity;
import com.caltebex.sns.ui.me.MeFragment2;
import com.caltebex.sns.ui.me.MeSetUpActivity;
import com.caltebex.sns.ui.me.SayHelloTextSettingActivity;
import com.caltebex.sns.ui.me.record.MyRecordActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.security.Permission;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.eventbus.EventBus;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;
import me.goldze.mvvmhabit.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen's tabs, start-up reports, profile redirect, daily sign-in, environment check, auto hello and logout. */
public class MainTest extends AppTestBase {
    /** The shown dialogs whose texts include this one. */
    private static List<Dialog> dialogsShowing(String text) {
        // Robolectric's list keeps dialogs that have since closed, so isShowing narrows it to
        // those on screen; contentEquals makes the match exact, so "签到" does not match "已签到".
        List<Dialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && !findViews(dialog.getWindow().getDecorView(),
                    v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())).isEmpty()) {
                found.add(dialog);
            }
        }
        // Empty when no showing dialog has the text; callers that take get(0) need at least one.
        return found;
    }

    @Test
    @SuppressWarnings("removal") // a security manager stands in for the process's end
    public void tabsSwitchAndMessagesCarryTheUnreadBadge() throws Exception {
        backend.User user = signedIn(1);
        backend.User friend = server.store.newUser();
        // The IM token is set before the screen opens, so start-up connects to IM with it.
        SnsRepository.getInstance().setRongToken(user.rongToken);
        MainActivity main = openMain();
        assertTrue(shownTab(main) instanceof HomeFragment);
        main.findViewById(R.id.navigation_message).performClick();
        assertTrue(shownTab(main) instanceof ConversationListFragment);
        main.findViewById(R.id.navigation_me).performClick();
        assertTrue(shownTab(main) instanceof MeFragment2);

        // a message arrives: the messages tab shows the unread badge
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Read after the looper has run 1.5 s of delayed work; the badge field is read by
        // reflection, and setAccessible lets that work whatever its access.
        Field field = MainActivity.class.getDeclaredField("badge");
        field.setAccessible(true);
        View badge = (View) field.get(main);
        // Hidden before any message, so the later VISIBLE can only come from the message sent
        // below.
        assertFalse(badge.getVisibility() == View.VISIBLE);
        // Sent with the friend's IM token to the user's id, so it arrives as an incoming message.
        post("rong/send", "rongToken", friend.rongToken, "targetId", user.userId, "conversationType", "1",
                "objectName", "RC:TxtMsg", "content", "{\"content\":\"在吗\"}");
        idleUntil(() -> badge.getVisibility() == View.VISIBLE);

        // back twice within 2 s leaves
        main.onBackPressed();
        // The first back press only toasts; the second, soon after, calls System.exit.
        assertEquals("再按一次退出程序", toast());
        // The current manager is saved to be put back in finally.
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the run working under this manager, including
            // putting the saved one back.
            @Override
            public void checkPermission(Permission permission) {
            }

            // Turns System.exit into an exception carrying the status, so the JVM running the
            // tests stays up and the test can check status 0.
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.onBackPressed();
            // Reached only if the second back press did not exit.
            fail("did not leave");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
    }

    @Test
    public void startUpReportsReachTheServer() throws Exception {
        backend.User user = signedIn(1);
        // The push id and the message-tip flag are set before start-up so the reports carry them.
        SnsRepository.getInstance().setPushId("mz-push-1");
        SnsRepository.getInstance().setOpenMessageWarring(false);
        // The manufacturer set here is reported, upper-cased, as the push channel.
        ShadowBuild.setManufacturer("Meizu");
        List<UserInfo> imUsers = new ArrayList<>();
        // The subscriber method is looked up by its name, onEventMainThread, and receives each
        // UserInfo the app posts for the IM kit's user cache.
        EventBus.getDefault().register(new Object() {
            public void onEventMainThread(UserInfo info) { // the IM kit's user cache is told
                imUsers.add(info);
            }
        });
        MainActivity main = openMain();
        // Waits until every start-up report has reached the server: active time, push id, location
        // and the IM user info.
        idleUntil(() -> user.activeTime > 0 && "mz-push-1".equals(user.pushId) && user.longitude != null && !imUsers.isEmpty());
        assertEquals(user.userId + " " + user.nickName, imUsers.get(0).getUserId() + " " + imUsers.get(0).getName());
        assertEquals("MEIZU", user.pushChannel);
        // The reported location is the one the test base supplies.
        assertEquals(LONGITUDE, user.longitude, 1e-9);
        assertEquals(LATITUDE, user.latitude, 1e-9);
        // Quiet hours start at midnight and last 1439 minutes, one short of 24 × 60 = 1440.
        assertEquals("00:00:00+1439", quietHours()); // message tips off: IM quiet all day

        // a second later: the overlay permission is asked for and its state reported
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one more second the app reports canDrawOverlays as 0, not granted, and shows its
        // dialog.
        idleUntil(() -> user.canDrawOverlays == 0);
        clickText(dialogsShowing("小窗通话以及消息提醒等，需要开启在其他应用上层显示（部分手机显示为“显示悬浮窗”）权限").get(0).getWindow().getDecorView(), "马上去开启");
        // The dialog's button opens the overlay settings for a result.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(main).getNextStartedActivityForResult().intent.getAction());
        // No environment check fired on this device.
        assertTrue(user.warnings.isEmpty());
    }

    /** GPS on, no fix yet: the app asks for updates and goes on (on a phone an unhandled error would end it). */
    @Test
    public void mainAsksForUpdatesBeforeTheFirstFix() throws Exception {
        backend.User user = signedIn(1);
        List<Throwable> unhandled = new ArrayList<>();
        // Errors RxJava cannot deliver go into the list instead of the default handler, which
        // passes them to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            grantStartPermissions();
            // Coarse location is granted and GPS enabled, but no fix has been set: the case under
            // test.
            shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
            shadowOf(app().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            launch(MainActivity.class);
            settle();
        } finally {
            // Reset in finally so later tests get RxJava's default handler back.
            RxJavaPlugins.reset();
        }
        // Compared as a string so a failure prints the errors collected.
        assertEquals("[]", unhandled.toString());
        // Start-up carried on far enough to report the active time.
        assertTrue(user.activeTime > 0);
    }

    @Test
    public void incompleteProfileGoesToCompletion() throws Exception {
        backend.User user = signedIn(2);
        // isInit 0 on the server makes the main screen send the user straight to profile
        // completion.
        user.isInit = 0;
        assertEquals(CompletionActivity.class.getName(), nextStarted(openMain()).getComponent().getClassName());
    }

    @Test
    public void manSignsInFromTheDailyPrompt() throws Exception {
        backend.User user = signedIn(1);
        openMain();
        // Waits for the daily dialog offering the sign button.
        idleUntil(() -> !dialogsShowing("签到").isEmpty());
        clickText(dialogsShowing("签到").get(0).getWindow().getDecorView(), "签到");
        // Signing switches the dialog to its signed state; the toast counts this week's days, one
        // here.
        idleUntil(() -> !dialogsShowing("已签到").isEmpty());
        assertEquals("签到成功，本周已签到1天", toast());
        // The server records today's date.
        assertTrue(user.signInDays.contains(LocalDate.now()));
        // No showing dialog still offers the sign button.
        assertTrue(dialogsShowing("签到").isEmpty()); // nothing left to sign today
    }

    @Test
    public void signInPromptIsForMenOnceADay() throws Exception {
        backend.User woman = signedIn(2);
        openMain();
        // Waits for start-up to reach the server; the woman's start-up leaves the stored prompt
        // day empty.
        idleUntil(() -> woman.activeTime > 0);
        assertTrue(SnsRepository.getInstance().getSignTime().isEmpty());

        // a man who was prompted today already is not asked again, though not signed in
        backend.User man = signedIn(1);
        Calendar today = Calendar.getInstance();
        // The prompt day is month then day of month, concatenated; Calendar.MONTH counts from 0,
        // so 5 March gives "3" + "5" = "35".
        SnsRepository.getInstance().setSignTime((today.get(Calendar.MONTH) + 1) + "" + today.get(Calendar.DAY_OF_MONTH));
        openMain();
        // settle runs all pending work, so the empty check below is final.
        settle();
        assertTrue(dialogsShowing("每日签到").isEmpty());
    }

    @Test
    public void environmentCheckWarnsAndReports() throws Exception {
        backend.User user = signedIn(1);
        // "ranchu" is the Android emulator's hardware name, so the emulator check fires.
        ShadowBuild.setHardware("ranchu");
        // Marks the app debuggable for the debug-mode check.
        app().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // The proxy properties are only set while openMain runs and are cleared right after, so no
        // later test sees a proxy.
        System.setProperty("http.proxyHost", "10.0.0.2");
        System.setProperty("http.proxyPort", "8888");
        try {
            openMain();
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        String[] warnings = {"本应用不支持模拟器登录", "请先关闭调试模式", "请勿使用代理网络登录"};
        // One report per warning; each must then have exactly one dialog and one server entry in
        // the form UserID：id：警告：text.
        idleUntil(() -> user.warnings.size() == warnings.length);
        for (String warning : warnings) {
            assertEquals(1, dialogsShowing(warning).size());
            assertTrue(user.warnings.contains("UserID：" + user.id + "：警告：" + warning));
        }
    }

    /** A one-second greeting recording in the user's record folder. */
    private static void recording(backend.User user) throws IOException {
        // The folder sits under external storage, named by the user's id.
        File folder = new File(Environment.getExternalStorageDirectory(), "XinPan/Record/" + user.id);
        // mkdirs returns false for a folder that exists, so that case is checked first.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        try (RandomAccessFile wav = new RandomAccessFile(new File(folder, "hello.wav"), "rw")) {
            // A 44-byte WAV header and 8000 data bytes; at 8000 bytes a second that is the
            // one-second length the greeting test expects.
            wav.setLength(44 + 8000);
            // Offset 28 of a WAV header holds the byte rate in little-endian order; writeInt
            // writes big-endian, hence reverseBytes.
            wav.seek(28);
            wav.writeInt(Integer.reverseBytes(8000)); // bytes a second
        }
    }

    private static void greetingTexts(String... texts) {
        // Stored as a JSON array under AutoRecordDao.HELLO_TXT_KEY.
        SPUtils.getInstance().put(AutoRecordDao.HELLO_TXT_KEY, new com.google.gson.Gson().toJson(texts));
    }

    /** Her greeting recording and text, and a man with a profile for her to greet. */
    private backend.User readyToGreet(backend.User woman) throws IOException {
        recording(woman);
        greetingTexts("你好呀");
        // sex 1 and isInit 1 make the new user someone the woman's greeting service can pick.
        backend.User man = server.store.newUser();
        man.sex = 1;
        man.isInit = 1;
        return man;
    }

    @Test
    public void autoHelloGreetsByVoiceAndText() throws Exception {
        backend.User woman = signedIn(2);
        backend.User man = readyToGreet(woman);
        // The IM connection must be up before the screen opens so the greetings can be sent.
        SnsRepository.getInstance().setRongToken(woman.rongToken);
        idleUntil(() -> woman.userId.equals(RongIMClient.getInstance().getCurrentUserId()));

        MainActivity main = openMain();
        TextView panel = main.findViewById(R.id.tv_open_auto);
        // The panel counts one success once the only eligible man has been greeted.
        idleUntil(() -> "自动打招呼\n成功：1人".contentEquals(panel.getText()));
        assertTrue(woman.greeted.contains(man.id));
        List<String> received = new ArrayList<>();
        // Polls the man's messages from the start until both greetings are there; the list is
        // cleared each round so partial polls do not add up.
        idleUntil(() -> {
            received.clear();
            try {
                for (JsonElement m : (JsonArray) post("rong/poll", "rongToken", man.rongToken, "after", "0")) {
                    received.add(m.getAsJsonObject().get("objectName").getAsString() + " " + m.getAsJsonObject().get("content").getAsString());
                }
            } catch (IOException e) {
                // The lambda cannot throw IOException, so it is wrapped.
                throw new RuntimeException(e);
            }
            return received.size() == 2;
        });
        // The voice message comes first and carries the one-second duration built in recording.
        assertTrue(received.get(0).startsWith("RC:HQVCMsg ") && received.get(0).contains("\"duration\":1")
                && received.get(0).contains("mediaUrl")); // hello.wav, a second long, uploaded
        assertTrue(received.get(1).startsWith("RC:TxtMsg ") && received.get(1).contains("你好呀"));

        // a tap stops it
        main.findViewById(R.id.cl_auto_chat).performClick();
        // The tap on the running panel stopped the service and reset its label.
        assertTrue(SnsAutoHelloService.getInstance().isStop());
        assertEquals("自动打招呼", panel.getText().toString());
    }

    @Test
    public void autoHelloStopsWhenNoOneIsLeft() throws Exception {
        backend.User woman = signedIn(2);
        recording(woman);
        greetingTexts("你好呀");
        MainActivity main = openMain();
        // No man is in the store, so the service finds nobody, stops and toasts.
        idleUntil(() -> "暂时没有可以打招呼的用户了，自动打招呼已停止".equals(toast()));
        assertTrue(SnsAutoHelloService.getInstance().isStop());
        assertEquals("自动打招呼", ((TextView) main.findViewById(R.id.tv_open_auto)).getText().toString());
        assertEquals(1, SPUtils.getInstance().getInt("AutoHello.autoStop", 0)); // resumed on the next return
    }

    @Test
    public void autoHelloPanelAsksForWhatIsMissing() throws Exception {
        backend.User woman = signedIn(2);
        MainActivity main = openMain();
        View panel = main.findViewById(R.id.cl_auto_chat);
        // The panel and its tip show once the main screen has loaded.
        idleUntil(panel::isShown);
        assertTrue(main.findViewById(R.id.cl_auto_chat_tip).isShown());

        // With no recording, the tap asks to add one; its button opens MyRecordActivity.
        panel.performClick();
        clickText(dialogsShowing("暂无录音文件，是否前往添加").get(0).getWindow().getDecorView(), "好的");
        assertEquals(MyRecordActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // With a recording but no greeting text, the next tap asks for text instead: the recording
        // is checked first.
        recording(woman);
        panel.performClick();
        clickText(dialogsShowing("暂无打招呼语，是否前往添加").get(0).getWindow().getDecorView(), "好的");
        assertEquals(SayHelloTextSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Neither tap started the service.
        assertTrue(SnsAutoHelloService.getInstance().isStop());
    }

    @Test
    public void loggingOutInSettingsOpensLoginAndStopsAutoHello() throws Exception {
        readyToGreet(signedIn(2));
        MainActivity main = openMain();
        // Waits until the service runs, so the logout has something to stop.
        idleUntil(() -> !SnsAutoHelloService.getInstance().isStop());

        main.findViewById(R.id.navigation_me).performClick();
        // The settings row lives in the Me fragment's view.
        shownTab(main).requireView().findViewById(R.id.ll_setting).performClick();
        // Settings is launched with the intent the main screen started.
        MeSetUpActivity settings = launch(MeSetUpActivity.class, nextStarted(main));
        clickText(settings.getWindow().getDecorView(), "退出登录");
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing()); // the next login starts it anew, with that account's start-up
        assertTrue(SnsAutoHelloService.getInstance().isStop());
        assertEquals("自动打招呼", ((TextView) main.findViewById(R.id.tv_open_auto)).getText().toString());
        assertEquals(0, SPUtils.getInstance().getInt("AutoHello.autoStop", 1)); // not resumed on the next return
    }

    @Test
    public void sessionTakenOverOpensLogin() throws Exception {
        backend.User user = signedIn(1);
        // A second login gives the user a new session on the server, so the token the app holds no
        // longer matches.
        server.store.login(user); // signed in on another device
        MainActivity main = openMain();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        settle(); // each of its start-up requests is answered 777: still one login screen
        // Drains every later intent the main screen started; none may be another login screen.
        for (Intent next; (next = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(new ComponentName(app(), LoginActivity.class).equals(next.getComponent()));
        }
    }
}
