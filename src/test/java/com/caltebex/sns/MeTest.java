/*
 * Robolectric tests of the Me tab inside MainActivity, the standalone MeFragment hosted in a bare
 * FragmentActivity, the profile editor, the signature screen, the social lists and the blacklist.
 * Each test writes the data it needs straight onto backend.User records before opening a screen,
 * then uses idleUntil to poll the views or the record until the asynchronous server calls show
 * their effect. When a screen starts another activity, Robolectric does not launch it, so the
 * tests read the queued intent and launch the next screen from it themselves. Screens that return
 * a result are given it by hand through receiveResult.
 */
package com.caltebex.sns;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.UserInfo.UserInfoActivity;
import com.caltebex.sns.ui.me.MeEditActivity;
import com.caltebex.sns.ui.me.MeFragment;
import com.caltebex.sns.ui.me.MeSetUpActivity;
import com.caltebex.sns.ui.me.MeSignatureActivity;
import com.caltebex.sns.ui.social.SocialBlackListActivity;
import com.caltebex.sns.ui.social.SocialTabLayoutActivity;
import com.google.android.material.tabs.TabLayout;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.List;

import me.goldze.mvvmhabit.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, its avatar, the profile editor, the signature, the social lists and the task dialog. */
public class MeTest extends AppTestBase {

    /** A logged-in user of this sex and nickname, as login leaves them. */
    private backend.User user(int sex, String nickName) throws Exception {
        // The nickname is written to the server record after sign-in, so screens that load the
        // profile later read it from there.
        backend.User user = signedIn(sex);
        user.nickName = nickName;
        return user;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void meTabShowsTheProfileAndRefreshesOnResume() throws Exception {
        backend.User user = user(1, "小明");
        user.birthday = "1995-05-05";
        // A pending modifyNickName makes the tab show the current name with the audit suffix
        // rather than the new name.
        user.own.put("modifyNickName", "大明");
        user.extra.put("tuhaoLevel", 15);
        user.diamonds = 120;
        // The fan and the user follow each other, giving one fan and one followed user; two
        // visitor entries give a visit count of 2.
        backend.User fan = server.store.newUser();
        fan.following.add(user.id);
        user.following.add(fan.id);
        user.visitors.put(fan.id, System.currentTimeMillis());
        user.visitors.put(server.store.newUser().id, System.currentTimeMillis());
        ActivityController<MainActivity> controller = openMeTab();
        MainActivity me = controller.get();
        // The diamond count serves as the signal that the profile has loaded; the fields below are
        // asserted without waiting, so they must be filled by that same load.
        idleUntil(() -> text(me, R.id.tv_user_diamond).equals("120"));
        assertEquals("小明（审核中）", text(me, R.id.tv_user_nickname));
        assertEquals(String.valueOf(user.id), text(me, R.id.tv_user_id));
        assertEquals("1995-05-05", text(me, R.id.tv_user_age));
        assertEquals("15", text(me, R.id.tv_level));
        assertEquals("1", text(me, R.id.tv_mine_fans_count));
        assertEquals("1", text(me, R.id.tv_mine_attention_count));
        assertEquals("2", text(me, R.id.tv_mine_visit_count));
        // The green-diamond row is hidden here; after diamonds2 is set to 8 and the tab resumes,
        // it must show.
        assertTrue(!shown(me, R.id.rl_diamond_green));

        user.diamonds2 = 8;
        user.own.put("modifySignature", "新签名");
        // Pausing and resuming the activity makes the tab fetch the profile again, which picks up
        // the new diamonds2 and the pending signature.
        controller.pause().resume();
        idleUntil(() -> text(me, R.id.tv_user_diamond_green).equals("8"));
        idleUntil(() -> "签名审核中".equals(text(me, R.id.tv_personalized_signature)));
        assertTrue(shown(me, R.id.rl_diamond_green));
    }

    @Test
    public void meTabRowsDependOnSex() throws Exception {
        user(1, "小明");
        MainActivity man = openMeTab().get();
        // Waiting on the recharge row confirms that the sex-specific layout has been applied
        // before the other rows are checked.
        idleUntil(() -> shown(man, R.id.rl_recharge));
        assertTrue(shown(man, R.id.ll_task) && !shown(man, R.id.ll_my_record) && !shown(man, R.id.ll_say_hello));
        assertTrue(!shown(man, R.id.ll_income) && !shown(man, R.id.ll_invite_friends));

        // A second user is signed in within the same test, and a fresh Me tab is opened for her.
        backend.User woman = user(2, "小红");
        woman.extra.put("priceVideo", 30);
        woman.extra.put("priceVoice", 20);
        MainActivity me = openMeTab().get();
        idleUntil(() -> text(me, R.id.tv_charges).contains("30"));
        // The two prices, 30 and 20, appear in one line in a fixed format: video first, then
        // voice, each per minute.
        assertEquals("视频：30钻/分钟,语音：20钻/分钟", text(me, R.id.tv_charges));
        assertTrue(!shown(me, R.id.rl_recharge) && !shown(me, R.id.ll_task));
        assertTrue(shown(me, R.id.ll_my_record) && shown(me, R.id.ll_say_hello));
    }

    @Test
    public void taskRowSignsInToday() throws Exception {
        backend.User user = user(1, "小明");
        MainActivity me = openMeTab().get();
        me.findViewById(R.id.ll_task).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The task dialog fills its contents asynchronously, so the test waits until at least one
        // sign-in button exists.
        idleUntil(() -> !signButtons(dialog, "签到").isEmpty());
        signButtons(dialog, "签到").get(0).performClick();
        idleUntil(() -> toast().startsWith("签到成功"));
        // The backend records sign-ins by date, so today's date must be among the user's sign-in
        // days.
        assertTrue(user.signInDays.contains(LocalDate.now()));
        // After a successful sign-in, the button's text changes from 签到 to 已签到 within the same
        // dialog.
        idleUntil(() -> signButtons(dialog, "签到").isEmpty() && !signButtons(dialog, "已签到").isEmpty());
    }

    private static List<View> signButtons(View dialog, String text) {
        return findViews(dialog, v -> v.getId() == R.id.tv_sign && text.contentEquals(((TextView) v).getText()));
    }

    /** The other Me fragment: the main screen's tabs don't show it, nor does any other screen. */
    @Test
    public void otherMeFragmentKeepsTheTaskRowForMenOnly() throws Exception {
        user(2, "小红");
        // show hosts the fragment in a bare FragmentActivity, so only the fragment's own view is
        // searched.
        View woman = show(new MeFragment());
        idleUntil(() -> !rows(woman).isEmpty());
        // A sex-2 user gets these six rows in this order; for a sex-1 user the first row is the
        // daily-reward one.
        assertEquals(List.of("我的动态", "我要认证", "通话管理", "帮助与反馈", "投诉与建议", "设置"), rows(woman));
        user(1, "小明");
        View man = show(new MeFragment());
        idleUntil(() -> !rows(man).isEmpty());
        assertEquals("天天领奖", rows(man).get(0));
        clickText(man, "投诉与建议");
        assertEquals("com.caltebex.sns.ui.me.FeedBackActivity", nextStarted((Activity) man.getContext()).getComponent().getClassName());
    }

    @Test
    public void otherMeFragmentLoadsOnResumeAfterAFailedStart() throws Exception {
        backend.User user = user(2, "小红");
        // Logging the user out on the server invalidates the token, so the fragment's calls during
        // its start fail.
        server.store.logout(user); // its first calls fail (the session is over for a moment)
        ActivityController<FragmentActivity> host = open(FragmentActivity.class, new Intent());
        MeFragment me = new MeFragment();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        settle();
        // A fresh token is stored under the key the app reads it from, and the resume that follows
        // must retry the load and build the rows.
        SPUtils.getInstance().put(SnsApplication.USER_TOKEN_NAME, server.store.login(user));
        host.pause().resume();
        idleUntil(() -> !rows(me.requireView()).isEmpty());
    }

    private View show(Fragment me) {
        FragmentActivity host = launch(FragmentActivity.class, new Intent());
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, me).commitNow();
        return me.requireView();
    }

    /**
     * Only rows that are attached to a parent are counted, so detached row views don't show up in
     * the list.
     */
    private static List<String> rows(View root) {
        return findViews(root, v -> v instanceof QMUICommonListItemView && v.getParent() != null).stream()
                .map(v -> ((QMUICommonListItemView) v).getText().toString()).collect(java.util.stream.Collectors.toList());
    }

    /**
     * Native graphics makes decoding and cropping the picked photo work on real bitmaps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        backend.User user = user(1, "小明");
        MainActivity me = openMeTab().get();
        me.findViewById(R.id.rl_avatar).performClick();
        pickPhoto(me);
        cropPhoto(me);
        // The uploaded image is stored under the cos/headerImg/ path of the test server, and the
        // user's head image URL must point there.
        idleUntil(() -> user.headImgUrl.startsWith(baseUrl + "cos/headerImg/"));
        idleUntil(() -> "上传照片成功".equals(toast()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editorAvatarIsPickedAndStored() throws Exception {
        backend.User user = user(2, "小红");
        // Unlike the Me tab, the editor's avatar path has no crop step; picking the photo is
        // enough to upload it.
        MeEditActivity edit = openEditor("小红");
        edit.findViewById(R.id.iv_edit_avatar).performClick();
        pickPhoto(edit);
        idleUntil(() -> "上传头像成功".equals(toast()));
        assertTrue(user.headImgUrl.startsWith(baseUrl + "cos/headerImg/"));
    }

    /** The profile editor as the Me tab's edit button opens it, once it shows the profile. */
    private MeEditActivity openEditor(String nickName) {
        MainActivity me = openMeTab().get();
        me.findViewById(R.id.iv_mine_edit_btn).performClick();
        // Robolectric only queues the intent from the edit button, so the editor is launched from
        // that intent here.
        MeEditActivity edit = launch(MeEditActivity.class, nextStarted(me));
        idleUntil(() -> nickName.equals(detail(edit, "昵称")));
        return edit;
    }

    @Test
    public void profileFieldsAreEditedThroughTheirCalls() throws Exception {
        backend.User user = user(2, "小红");
        MeEditActivity edit = openEditor("小红");
        // Nickname changes go to audit: the editor shows the new name with the audit suffix, while
        // the server record keeps the old one.
        editRow(edit, "昵称", "红红");
        idleUntil(() -> "红红（审核中）".equals(detail(edit, "昵称")));
        assertEquals("小红", user.nickName);
        editRow(edit, "地区", "广东 深圳");
        idleUntil(() -> "广东 深圳".equals(detail(edit, "地区")));
        // Month 13 is rejected with a birthday-format toast and isn't stored; the valid date that
        // follows reaches user.birthday.
        editRow(edit, "生日", "1990-13-01");
        idleUntil(() -> toast().contains("生日格式"));
        editRow(edit, "生日", "1990-12-01");
        idleUntil(() -> "1990-12-01".equals(user.birthday));
    }

    /**
     * Opens the row's input dialog, fills in its edit field, and confirms, which is the path that
     * every text row of the editor uses.
     */
    private static void editRow(Activity screen, String title, String value) {
        clickText(screen.getWindow().getDecorView(), title);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.qmui_dialog_edit_input)).setText(value);
        clickText(dialog, "确定");
    }

    /** What the editor's signature row starts (for a result). */
    private static Intent signatureRow(MeEditActivity edit) {
        clickText(edit.getWindow().getDecorView(), "个性签名");
        // Reading the request that was started for a result keeps its intent, which is needed
        // later to hand the signature screen's result back to the editor.
        return shadowOf(edit).getNextStartedActivityForResult().intent;
    }

    @Test
    public void signatureWaitsForAuditAndGoesBackToTheEditor() throws Exception {
        backend.User user = user(2, "小红");
        user.own.put("modifySignature", "旧的");
        MeEditActivity edit = openEditor("小红");
        MeSignatureActivity signature = launch(MeSignatureActivity.class, signatureRow(edit));
        EditText field = signature.findViewById(R.id.signature_edit);
        // A signature still under audit is shown with the 审核中-- prefix in the input field.
        idleUntil(() -> "审核中--旧的".equals(field.getText().toString()));
        // Submitting the prefilled text unchanged finishes the screen and leaves the stored
        // signature as 旧的, so the prefix is never sent.
        signature.findViewById(R.id.tv_TitleRight).performClick();
        idleUntil(signature::isFinishing);
        assertEquals("旧的", user.own.get("modifySignature"));

        Intent request = signatureRow(edit);
        MeSignatureActivity again = launch(MeSignatureActivity.class, request);
        EditText field2 = again.findViewById(R.id.signature_edit);
        idleUntil(() -> "审核中--旧的".equals(field2.getText().toString()));
        field2.setText("你好");
        again.findViewById(R.id.tv_TitleRight).performClick();
        idleUntil(again::isFinishing);
        assertEquals("你好", user.own.get("modifySignature"));
        assertEquals("修改签名成功，审核通过后生效", toast());
        // The result is delivered by hand so that the editor's result handling runs and shows the
        // new signature with the audit prefix.
        shadowOf(edit).receiveResult(request, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("审核中--你好", detail(edit, "个性签名"));
    }

    @Test
    public void socialListsShowFansFollowingAndVisitors() throws Exception {
        backend.User user = user(1, "小明");
        backend.User fan = named("粉丝一号");
        backend.User idol = named("关注一号");
        backend.User visitor = named("访客一号");
        fan.following.add(user.id);
        user.following.add(idol.id);
        user.visitors.put(visitor.id, System.currentTimeMillis());
        MainActivity me = openMeTab().get();
        // Clicking the fan count opens the social screen, and the first wait finds the fan on the
        // page it opens on.
        me.findViewById(R.id.tv_mine_fans_count).performClick();
        SocialTabLayoutActivity social = launch(SocialTabLayoutActivity.class, nextStarted(me));
        View root = social.getWindow().getDecorView();
        idleUntil(() -> !findViews(root, v -> v instanceof TextView && "粉丝一号".contentEquals(((TextView) v).getText())).isEmpty());
        TabLayout tabs = social.findViewById(R.id.tl_social);
        // Tab 0 lists the users this user follows, and tab 2 lists visitors.
        tabs.getTabAt(0).select();
        idleUntil(() -> !findViews(root, v -> v instanceof TextView && "关注一号".contentEquals(((TextView) v).getText())).isEmpty());
        tabs.getTabAt(2).select();
        idleUntil(() -> !findViews(root, v -> v instanceof TextView && "访客一号".contentEquals(((TextView) v).getText())).isEmpty());
        clickText(root, "访客一号");
        Intent profile = nextStarted(social);
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile intent carries the visitor's userId string as its userId extra.
        assertEquals(visitor.userId, profile.getStringExtra("userId"));
    }

    private backend.User named(String nickName) {
        backend.User other = server.store.newUser();
        other.nickName = nickName;
        return other;
    }

    @Test
    public void blacklistUnblocks() throws Exception {
        backend.User user = user(1, "小明");
        backend.User blocked = named("拉黑一号");
        user.blocked.add(blocked.id);
        MeSetUpActivity settings = launch(MeSetUpActivity.class);
        clickText(settings.getWindow().getDecorView(), "黑名单");
        SocialBlackListActivity black = launch(SocialBlackListActivity.class, nextStarted(settings));
        View root = black.getWindow().getDecorView();
        idleUntil(() -> !findViews(root, v -> v instanceof TextView && "拉黑一号".contentEquals(((TextView) v).getText())).isEmpty());
        // Removing the only blocked user must empty the server-side list and switch the screen to
        // its empty view.
        clickText(root, "移除");
        idleUntil(() -> "已移出黑名单".equals(toast()));
        assertTrue(user.blocked.isEmpty());
        assertTrue(black.findViewById(R.id.tv_social_empty).isShown());
    }
}
