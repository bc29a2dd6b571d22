/*
 * Robolectric tests that drive the settings and call-manager screens by clicking their views, then
 * check what reached the in-process backend's user record, the local SnsRepository, or the queue
 * of started intents. Each test first signs a user in through the base class, then launches the
 * screen or reaches it from the Me tab, taps rows by their visible text, and polls with idleUntil
 * until server round trips have finished. The shared state is the backend.User that signedIn
 * returns, server.options for the update check, and the default EventBus, which one test
 * subscribes to and must unsubscribe from. The private row helpers collect QMUICommonListItemView
 * rows from the decor view so that assertions can find rows by title rather than by id.
 */
package com.caltebex.sns;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.event.LogoutMessageEvent;
import com.caltebex.sns.ui.View.dialog.XiaoMiDialog;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.me.MeCallManagerActivity;
import com.caltebex.sns.ui.me.MeSetUpActivity;
import com.caltebex.sns.ui.social.SocialBlackListActivity;
import com.king.app.updater.UpdateConfig;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.List;

import io.rong.eventbus.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, and the call and notification switches. */
public class MeSettingsTest extends AppTestBase {

    /**
     * Searches the whole activity window, so any matching text on the screen counts; dialogs live
     * in their own window, so dialog buttons are clicked through the dialog's decor view instead.
     */
    private static void tap(Activity screen, String text) {
        clickText(screen.getWindow().getDecorView(), text);
    }

    @Test
    public void settingsShowTheVersionAndOpenTheirPages() throws Exception {
        // The argument is the user's sex; sex 1 here leaves the guardian row hidden, while the
        // sex-2 user in the next test sees it.
        signedIn(1);
        MeSetUpActivity settings = fromMeTab(R.id.ll_setting, MeSetUpActivity.class).get();
        assertEquals("当前版本:1.0", ((TextView) settings.findViewById(R.id.tv_version)).getText().toString());
        assertFalse(settings.findViewById(R.id.ll_guardian).isShown());
        assertFalse(settings.findViewById(R.id.ll_message_help).isShown());
        tap(settings, "帮助");
        // getNextStartedActivity removes intents from the queue in order, so each tap below must
        // be followed by exactly one read, or a later assertion would see an earlier tap's intent.
        Intent help = shadowOf(settings).getNextStartedActivity();
        assertEquals(baseUrl + "page/help", help.getStringExtra(WebViewActivity.EXTRA_URL));
        tap(settings, "用户隐私协议");
        assertEquals(baseUrl + "page/yinsi", shadowOf(settings).getNextStartedActivity().getStringExtra(WebViewActivity.EXTRA_URL));
        tap(settings, "黑名单");
        assertEquals(SocialBlackListActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        tap(settings, "应用设置");
        // The app-settings row opens the system app-details page, so only the intent action is
        // checked, not a component.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        tap(settings, "测试");
        assertEquals("com.caltebex.sns.ui.TestActivity", shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void guardSwitchIsSentAs1Or0() throws Exception {
        backend.User user = signedIn(2);
        MeSetUpActivity settings = launch(MeSetUpActivity.class);
        assertTrue(settings.findViewById(R.id.ll_guardian).isShown());
        Switch guard = settings.findViewById(R.id.s_switch);
        // Without settling, isChecked could be read before the stored value has been applied to
        // the switch.
        settle(); // the stored setting has arrived: off
        assertFalse(guard.isChecked());
        guard.performClick();
        // user.own holds the server-side copy of the field; the change is sent asynchronously, so
        // the test polls until it arrives as the Integer 1, then as 0 after the second click.
        idleUntil(() -> Integer.valueOf(1).equals(user.own.get("guard")));
        guard.performClick();
        idleUntil(() -> Integer.valueOf(0).equals(user.own.get("guard")));
    }

    @Test
    public void miuiShowsItsMessageHelp() throws Exception {
        signedIn(1);
        // The property is set before launch; the first test shows the message-help row hidden when
        // it is absent.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V11");
        MeSetUpActivity settings = launch(MeSetUpActivity.class);
        tap(settings, "收不到消息提醒？");
        assertTrue(ShadowDialog.getLatestDialog() instanceof XiaoMiDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void updateCheckOffersTheNewerVersion() throws Exception {
        signedIn(1);
        MeSetUpActivity settings = launch(MeSetUpActivity.class);
        tap(settings, "检查更新");
        // With the default options the first check reports the app as current; raising
        // latestVersionCode to 2 below makes the second check offer an update.
        idleUntil(() -> "已经是最新版本了".equals(toast()));
        server.options.put("latestVersionCode", "2");
        server.options.put("updateDesc", "修复了一些问题");
        server.options.put("apkUrl", baseUrl + "app.apk");
        tap(settings, "检查更新");
        // Matching on the description text ensures the dialog found is the update dialog rather
        // than any dialog shown earlier.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && !findViews(ShadowDialog.getLatestDialog().getWindow()
                .getDecorView(), v -> v instanceof TextView && "修复了一些问题".contentEquals(((TextView) v).getText())).isEmpty());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(dialog, "升级");
        assertEquals("下载中...", toast());
        // The download runs in a started service, whose intent is read from the application rather
        // than the activity.
        Intent download = shadowOf(app()).getNextStartedService();
        UpdateConfig config = null;
        // The UpdateConfig is found by its type among all extras, so the test does not depend on
        // the extra's key.
        for (String key : download.getExtras().keySet()) {
            if (download.getExtras().get(key) instanceof UpdateConfig) config = (UpdateConfig) download.getExtras().get(key);
        }
        assertEquals(baseUrl + "app.apk", config.getUrl());
    }

    @Test
    public void deletingTheAccountNeedsTheTypedConfirmation() throws Exception {
        backend.User user = signedIn(1);
        List<Object> events = new ArrayList<>();
        // An anonymous subscriber with an onEventMainThread method records every
        // LogoutMessageEvent, which shows that the logout was broadcast.
        Object mainScreen = new Object() {
            public void onEventMainThread(LogoutMessageEvent event) {
                events.add(event);
            }
        };
        EventBus.getDefault().register(mainScreen);
        MeSetUpActivity settings = launch(MeSetUpActivity.class);
        tap(settings, "注销账号");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText confirmation = dialog.findViewById(R.id.qmui_dialog_edit_input);
        // A partial phrase and then an empty field must both leave the dialog open; only the full
        // phrase set below goes ahead.
        confirmation.setText("我确定");
        clickText(dialog, "确定");
        confirmation.setText("");
        clickText(dialog, "确定");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        confirmation.setText("我确定注销账号");
        clickText(dialog, "确定");
        idleUntil(() -> !events.isEmpty());
        // Unregistering keeps the default bus from holding this subscriber into later tests.
        EventBus.getDefault().unregister(mainScreen);
        assertEquals("账号永久删除", toast());
        // Deletion must remove the user from the server store, clear the server-side token, and
        // leave an empty local token.
        assertNull(server.store.userById(user.id));
        assertNull(user.token);
        assertEquals("", SnsRepository.getInstance().getUserToken());
    }

    @Test
    public void callSwitchesAreSentAs0Or1() throws Exception {
        backend.User user = signedIn(2);
        MeCallManagerActivity calls = fromMeTab(R.id.ll_call_manager, MeCallManagerActivity.class).get();
        // A sex-2 user gets six rows, which are built asynchronously, so the test waits for all of
        // them before comparing titles.
        idleUntil(() -> rows(calls).size() == 6);
        assertEquals(List.of("上线通知", "上线通知提示音", "新消息横幅提醒", "允许通话", "允许视频", "打开自动打招呼"), titles(calls));
        assertTrue(row(calls, "允许通话").getSwitch().isChecked());
        row(calls, "允许通话").getSwitch().performClick();
        // The toast confirms that the server call finished, so isVoice can be read straight after
        // it: 0 after turning off, 1 after turning on.
        idleUntil(() -> "已关闭语音通话".equals(toast()));
        assertEquals(0, user.isVoice);
        row(calls, "允许通话").getSwitch().performClick();
        idleUntil(() -> "已开启语音通话".equals(toast()));
        assertEquals(1, user.isVoice);
        row(calls, "上线通知").getSwitch().performClick();
        idleUntil(() -> Integer.valueOf(0).equals(user.own.get("isOnlineRemind")));

        assertTrue(row(calls, "新消息横幅提醒").getSwitch().isChecked());
        // This switch changes only local state, so the repository is asserted without waiting;
        // quiet hours start at 00:00:00 and last 1439 minutes, which is 24×60−1, covering the
        // whole day.
        row(calls, "新消息横幅提醒").getSwitch().performClick(); // no banners: quiet all day
        assertFalse(SnsRepository.getInstance().isOpenMessageWarring());
        assertEquals("00:00:00+1439", quietHours());
        row(calls, "新消息横幅提醒").getSwitch().performClick();
        // Turning banners back on removes the quiet-hours setting altogether rather than
        // shortening it.
        assertNull(quietHours());
        // The auto-greeting start value isn't fixed, so the test checks that one click flips
        // whatever value it had.
        boolean auto = SnsRepository.getInstance().isAutoOpenChat();
        row(calls, "打开自动打招呼").getSwitch().performClick();
        assertEquals(!auto, SnsRepository.getInstance().isAutoOpenChat());
    }

    @Test
    public void menHaveNoOnlineNoticeOrAutoGreetingSwitches() throws Exception {
        signedIn(1);
        MeCallManagerActivity calls = launch(MeCallManagerActivity.class);
        // For a sex-1 user only three rows appear: both online-notice rows and the auto-greeting
        // row are left out.
        idleUntil(() -> rows(calls).size() == 3);
        assertEquals(List.of("新消息横幅提醒", "允许通话", "允许视频"), titles(calls));
    }

    /**
     * Rows come back in the order findViews returns them, and the title list compared in the tests
     * relies on that order.
     */
    private static List<QMUICommonListItemView> rows(Activity screen) {
        List<QMUICommonListItemView> rows = new ArrayList<>();
        for (View v : findViews(screen.getWindow().getDecorView(), v -> v instanceof QMUICommonListItemView)) {
            rows.add((QMUICommonListItemView) v);
        }
        return rows;
    }

    private static List<String> titles(Activity screen) {
        List<String> titles = new ArrayList<>();
        for (QMUICommonListItemView row : rows(screen)) titles.add(row.getText().toString());
        return titles;
    }

    private static QMUICommonListItemView row(Activity screen, String title) {
        // contentEquals compares the row's CharSequence, so styled text still matches; the first
        // matching row wins, and a missing title fails with its name.
        for (QMUICommonListItemView row : rows(screen)) if (title.contentEquals(row.getText())) return row;
        throw new AssertionError("no row " + title);
    }
}
