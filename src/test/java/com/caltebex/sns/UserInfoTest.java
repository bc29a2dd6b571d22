/*
 * Covers a user's profile screen and the post screens (list, detail, publish) against the backend
 * store. `seed` signs me in and fills bob's record directly in `server.store`, and `post` adds
 * posts with a chosen audit status. Each test then opens a screen through the app's own navigation
 * or an explicit intent, waits with `idleUntil` for loaded text, and checks both the views and the
 * store objects. The helpers read texts, count adapter items, find and tap text in the latest
 * dialog, and lay out a `RecyclerView` by hand so its row views exist to click. `failNextPageOnce`
 * ends the session for one page load and then logs in again; the paging tests use it to check that
 * the next load more fetches the missing page.
 */
package com.caltebex.sns;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.UserInfo.DaemonListActivity;
import com.caltebex.sns.ui.UserInfo.DynamicsDetailActivity;
import com.caltebex.sns.ui.UserInfo.DynamicsListActivity;
import com.caltebex.sns.ui.UserInfo.MyDynamicsListActivity;
import com.caltebex.sns.ui.UserInfo.ReleaseDynamicsActivity;
import com.caltebex.sns.ui.UserInfo.UserInfoActivity;
import com.caltebex.sns.ui.im.ConversationActivity;
import com.caltebex.sns.ui.me.ReportUserActivity;
import com.caltebex.sns.ui.utils.Flow.FlowLayout;
import com.caltebex.sns.ui.utils.NewPicturePreviewActivity;
import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.Social;
import backend.User;
import cn.bingoogolapple.bgabanner.BGABanner;
import me.goldze.mvvmhabit.utils.SPUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's profile (follow, block, photos, guardians) and posts (list, detail, publish). */
public class UserInfoTest extends AppTestBase {
    /**
     * These are the store's own user objects, set by `seed`. Changes the app makes through the
     * server show on them directly, and changes made here reach the app's next request.
     */
    private User me;
    private User bob;

    /** Me logged in as a man; bob, a woman of 24 online with photos, labels, two guardians and posts. */
    private void seed() throws Exception {
        // `signedIn(1)` signs me in with sex 1; `menuBlocksHidesAndReports` later switches me to
        // 2.
        me = signedIn(1);
        bob = server.store.newUser();
        // Bob is logged in on the server so his profile shows him online.
        server.store.login(bob);
        bob.nickName = "小美";
        bob.sex = 2;
        // The birthday is stored in `LocalDate`'s ISO yyyy-MM-dd form, 24 years before the test
        // runs.
        bob.birthday = LocalDate.now().minusYears(24).toString();
        bob.extra.put("signature", "你好呀");
        bob.extra.put("prov", "广东");
        bob.extra.put("city", "深圳");
        bob.extra.put("industry", "互联网");
        bob.extra.put("occupation", "在职");
        // Two photos give the profile banner two items and the preview a count of 2.
        bob.extra.put("photoList", List.of(Map.of("id", 1, "imgUrl", baseUrl + "cos/p1.jpg"),
                Map.of("id", 2, "imgUrl", baseUrl + "cos/p2.jpg")));
        // The fan's follow gives bob one follower. Gifts from the fan and from me make two givers,
        // shown as "2人" in the guardian strip.
        User fan = server.store.newUser();
        fan.following.add(bob.id);
        bob.giftsFrom.put(fan.id, 10);
        bob.giftsFrom.put(me.id, 30);
    }

    private Social.Post post(User owner, String content, int status, String... imgUrls) {
        Social.Post post = Social.post(server.store, owner, content, List.of(imgUrls));
        // The status is set after creation. `myPostsShowTheirAudit` shows how the app labels each
        // value: 0 pending, 1 passed, 2 rejected.
        post.status = status;
        return post;
    }

    private UserInfoActivity profile(User user) {
        UserInfoActivity profile = launch(UserInfoActivity.class,
                new Intent(app(), UserInfoActivity.class).putExtra("userId", user.userId));
        // The nickname appearing is the sign that the profile request has returned.
        idleUntil(() -> text(profile, R.id.tvNick).equals(user.nickName));
        return profile;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int count(Activity activity, int listId) {
        // This counts adapter items, not laid-out rows, so it works before any layout.
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Whether the dialog (or sheet) shown last shows this text. */
    private static boolean dialogShows(String text) {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a shown `TextView` whose text equals the argument counts. A dismissed dialog, or a
        // null one before any dialog was shown, gives false.
        return dialog != null && dialog.isShowing() && !findViews(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()).isEmpty();
    }

    /** Taps the item with this text in the dialog (or sheet) shown last, once it is laid out. */
    private static void tapInDialog(String text) {
        // Waits until the text is shown, so the tap does not run before the dialog or sheet has
        // laid out its items.
        idleUntil(() -> dialogShows(text));
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** The row views of a list, laid out. */
    private static List<View> rows(Activity activity, int listId) {
        RecyclerView list = activity.findViewById(listId);
        // The list is measured 1080 px wide with its height capped at 20000 px, then laid out, so
        // the `RecyclerView` creates its row children. Only rows that fit within that height are
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void profileShowsTheUserAndRecordsTheVisit() throws Exception {
        seed();
        // Four approved posts and one pending. The profile must show three approved ones, newest
        // ("动态4") first, and never the pending one.
        for (int i = 1; i <= 4; i++) post(bob, "动态" + i, 1);
        post(bob, "待审核", 0);
        // her cell on the home tab opens her profile
        MainActivity main = openHomeTab(me, false);
        View home = shownTab(main).requireView();
        // The home tab loads asynchronously; the test waits until bob's nickname is a shown text
        // to tap.
        idleUntil(() -> !findViews(home, v -> v instanceof TextView && bob.nickName.contentEquals(((TextView) v).getText()) && v.isShown()).isEmpty());
        clickText(home, bob.nickName);
        UserInfoActivity profile = launch(UserInfoActivity.class, nextStarted(main));
        idleUntil(() -> text(profile, R.id.tvNick).equals(bob.nickName));
        assertEquals("UID:" + bob.id, text(profile, R.id.tvUid));
        assertEquals("在线", text(profile, R.id.tvStatus));
        // The follower count is 1, the fan from `seed`; me does not follow bob yet.
        assertEquals("1", text(profile, R.id.tvFollower));
        assertEquals("你好呀", text(profile, R.id.tvSignature));
        assertEquals("喜欢", text(profile, R.id.tvFollow));
        FlowLayout labels = profile.findViewById(R.id.fl_Label);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < labels.getChildCount(); i++) shown.add(((TextView) labels.getChildAt(i)).getText().toString());
        // The labels are province and city joined into one label, then industry, then occupation,
        // all from bob's `extra` map.
        assertEquals(List.of("广东深圳", "互联网", "在职"), shown);
        assertEquals(2, ((BGABanner) profile.findViewById(R.id.banner_guide_content)).getItemCount());
        // Of four approved posts, three are listed, and the more link stays visible.
        assertEquals(3, count(profile, R.id.rv_dynamic_list));
        assertEquals("动态4", rowText(rows(profile, R.id.rv_dynamic_list).get(0), R.id.tv_dynamics_content));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_more_dynamic).getVisibility());
        idleUntil(() -> text(profile, R.id.tvDaemon).equals("2人"));
        // Another user's profile shows the call row.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.callLayout).getVisibility());
        // Opening the profile records my visit on bob's record.
        assertTrue(bob.visitors.containsKey(me.id));

        // hidden from me, bob shows offline; my own profile has no call row
        bob.invisibleTo.add(me.id);
        // With me in bob's `invisibleTo`, a fresh load of his profile shows him offline even
        // though he is logged in.
        assertEquals("不在线", text(profile(bob), R.id.tvStatus));
        UserInfoActivity mine = profile(me);
        assertEquals(View.GONE, mine.findViewById(R.id.callLayout).getVisibility());
        // Viewing my own profile records no visit.
        assertFalse(me.visitors.containsKey(me.id));
    }

    @Test
    public void followIsThrottledAndUndone() throws Exception {
        seed();
        UserInfoActivity profile = profile(bob);
        profile.findViewById(R.id.tvFollow).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // a frame later
        // The second tap comes one looper idle after the first and is refused with a toast, while
        // the first tap's follow still completes.
        profile.findViewById(R.id.tvFollow).performClick();
        assertEquals("操作太频繁", toast());
        idleUntil(() -> text(profile, R.id.tvFollow).equals("取消喜欢"));
        assertEquals("2", text(profile, R.id.tvFollower));
        // Exactly one follow was made, despite the two taps.
        assertEquals(List.of(bob.id), new ArrayList<>(me.following));

        // 1001 ms of wall-clock time (not looper time) passes before the next tap is accepted.
        Thread.sleep(1001);
        shadowOf(Looper.getMainLooper()).idle();
        profile.findViewById(R.id.tvFollow).performClick();
        idleUntil(() -> text(profile, R.id.tvFollow).equals("喜欢"));
        assertEquals("1", text(profile, R.id.tvFollower));
        assertTrue(me.following.isEmpty());
    }

    @Test
    public void menuBlocksHidesAndReports() throws Exception {
        seed();
        // Sex is changed both in the store and in the repository, so the menu offers the hide
        // item.
        me.sex = 2; // a woman may also hide from others
        SnsRepository.getInstance().setUserSex(2);
        UserInfoActivity profile = profile(bob);
        profile.findViewById(R.id.topbar_right_change_button).performClick();
        tapInDialog("拉黑");
        // Blocking goes through a confirm dialog; the store changes only after the second tap.
        tapInDialog("好的");
        idleUntil(() -> me.blocked.contains(bob.id));
        idleUntil(() -> toast().equals("您已拉黑小美"));
        // her chat says she is blocked
        profile.findViewById(R.id.llTalk).performClick();
        // The chat with a blocked user opens with a dialog saying she is blocked, which is then
        // dismissed.
        launch(ConversationActivity.class, nextStarted(profile));
        idleUntil(() -> dialogShows("对方已被你拉进黑名单"));
        tapInDialog("确定");

        profile.findViewById(R.id.topbar_right_change_button).performClick();
        tapInDialog("取消拉黑");
        idleUntil(() -> toast().equals("您已取消拉黑小美"));
        assertTrue(me.blocked.isEmpty());

        profile.findViewById(R.id.topbar_right_change_button).performClick();
        tapInDialog("对TA隐身");
        tapInDialog("好的");
        // The test waits for the confirm dialog to close before reading the store.
        idleUntil(() -> !dialogShows("好的"));
        assertTrue(me.invisibleTo.contains(bob.id));
        profile.findViewById(R.id.topbar_right_change_button).performClick();
        tapInDialog("取消对TA隐身");
        idleUntil(() -> toast().equals("您取消对该该用户隐身"));
        assertTrue(me.invisibleTo.isEmpty());

        profile.findViewById(R.id.topbar_right_change_button).performClick();
        tapInDialog("举报");
        Intent intent = nextStarted(profile);
        assertEquals(ReportUserActivity.class.getName(), intent.getComponent().getClassName());
        ReportUserActivity report = launch(ReportUserActivity.class, intent);
        RadioGroup types = report.findViewById(R.id.rg_report_type);
        // The four report reasons arrive from the server as radio buttons.
        idleUntil(() -> types.getChildCount() == 4);
        clickText(report.getWindow().getDecorView(), "提交");
        // Submitting with no reason chosen is refused with a toast.
        assertEquals("请选择举报原因", toast());
        ((RadioButton) types.getChildAt(1)).setChecked(true);
        ((EditText) report.findViewById(R.id.et_report_desc)).setText("骚扰我");
        // Each poll taps submit again and reports whether the screen has finished, so the loop
        // ends at the first accepted submit.
        idleUntil(() -> {
            clickText(report.getWindow().getDecorView(), "提交"); // once her id is known
            return report.isFinishing();
        });
        assertEquals("举报成功", toast());
        Social.Report made = server.store.reports.get(0);
        assertEquals(bob, made.about);
        // The second radio button yields reason id "2".
        assertEquals("2", made.typeId);
        assertEquals("骚扰我", made.desc);

        // a profile that failed to load has no menu to show
        UserInfoActivity gone = launch(UserInfoActivity.class, new Intent(app(), UserInfoActivity.class).putExtra("userId", "sns0"));
        // `settle` lets the failed load finish, so the menu tap meets a profile with no user data.
        settle();
        gone.findViewById(R.id.topbar_right_change_button).performClick();
        assertFalse(dialogShows("举报"));
    }

    @Test
    public void bannerPhotoOpensThePreview() throws Exception {
        seed();
        UserInfoActivity profile = profile(bob);
        BGABanner banner = profile.findViewById(R.id.banner_guide_content);
        banner.getItemImageView(0).performClick();
        Intent intent = nextStarted(profile);
        assertEquals(NewPicturePreviewActivity.class.getName(), intent.getComponent().getClassName());
        NewPicturePreviewActivity preview = launch(NewPicturePreviewActivity.class, intent);
        // Tapping the first banner image opens the preview at the first of two pictures.
        assertEquals("1/2", text(preview, R.id.tv_picture_index));
        ViewPager2 pager = preview.findViewById(R.id.vp_picture_preview);
        assertEquals(2, pager.getAdapter().getItemCount());
        pager.setCurrentItem(1);
        // Paging the `ViewPager2` updates the index text asynchronously.
        idleUntil(() -> text(preview, R.id.tv_picture_index).equals("2/2"));
    }

    @Test
    public void guardianStripOpensTheGuardians() throws Exception {
        seed();
        UserInfoActivity profile = profile(bob);
        idleUntil(() -> text(profile, R.id.tvDaemon).equals("2人"));
        profile.findViewById(R.id.layoutDaemon).performClick();
        Intent intent = nextStarted(profile);
        assertEquals(DaemonListActivity.class.getName(), intent.getComponent().getClassName());
        // The guardian list gets bob's `userId` as `uid`.
        assertEquals(bob.userId, intent.getStringExtra("uid"));
        DaemonListActivity guardians = launch(DaemonListActivity.class, intent);
        // The two gift givers from `seed` form the guardian list.
        idleUntil(() -> count(guardians, R.id.rv_daemon_list) == 2);
    }

    @Test
    public void aUsersPostsArePagedAndLiked() throws Exception {
        seed();
        // Twelve approved posts with two images each: the first page holds 10, and the second page
        // holds 2.
        for (int i = 1; i <= 12; i++) post(bob, "动态" + i, 1, baseUrl + "cos/a" + i + ".jpg", baseUrl + "cos/b" + i + ".jpg");
        UserInfoActivity profile = profile(bob);
        profile.findViewById(R.id.tv_more_dynamic).performClick();
        Intent intent = nextStarted(profile);
        assertEquals(DynamicsListActivity.class.getName(), intent.getComponent().getClassName());
        DynamicsListActivity list = launch(DynamicsListActivity.class, intent);
        idleUntil(() -> count(list, R.id.rv_dynamic_list) == 10);
        // Page two fails once; the next load more must ask for it again and reach 12.
        failNextPageOnce(list);
        ((SmartRefreshLayout) list.findViewById(R.id.srl_list)).autoLoadMore();
        idleUntil(() -> count(list, R.id.rv_dynamic_list) == 12);

        View row = rows(list, R.id.rv_dynamic_list).get(0);
        // The top row is the newest post.
        assertEquals("动态12", rowText(row, R.id.tv_dynamics_content));
        assertEquals(2, ((android.view.ViewGroup) row.findViewById(R.id.layout_nine_grid)).getChildCount());
        // The post with the largest id in the store is taken as the newest, the one in the top
        // row.
        Social.Post newest = server.store.posts.get(server.store.posts.keySet().stream().max(Integer::compare).get());
        row.findViewById(R.id.ll_praise).performClick();
        // Each like tap toggles: the count goes 1, 0 and 1 again, and the store's `likes` follow.
        idleUntil(() -> rowText(row, R.id.tv_praise_num).equals("1"));
        assertEquals("已点赞", toast());
        assertTrue(newest.likes.contains(me.id));
        row.findViewById(R.id.ll_praise).performClick();
        idleUntil(() -> rowText(row, R.id.tv_praise_num).equals("0"));
        assertEquals("取消点赞", toast());
        assertTrue(newest.likes.isEmpty());
        // liked again, the row shows it when bound anew (a next, empty page)
        row.findViewById(R.id.ll_praise).performClick();
        idleUntil(() -> rowText(row, R.id.tv_praise_num).equals("1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the footer closes
        ((SmartRefreshLayout) list.findViewById(R.id.srl_list)).autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals("1", rowText(rows(list, R.id.rv_dynamic_list).get(0), R.id.tv_praise_num));

        row.findViewById(R.id.ll_dynamics_detail).performClick();
        Intent detail = nextStarted(list);
        assertEquals(DynamicsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail intent carries the post id as `udid` and the owner's nickname.
        assertEquals(newest.id, detail.getIntExtra("udid", 0));
        assertEquals("小美", detail.getStringExtra("NickName"));
    }

    /** The next page of the list fails (the session is over for a moment); the error shows, and the page is asked
     * for again by the next load more. */
    private void failNextPageOnce(Activity list) throws Exception {
        settle();
        // Ending my session on the server makes the next page request fail with the expired-login
        // toast.
        server.store.logout(me);
        ((SmartRefreshLayout) list.findViewById(R.id.srl_list)).autoLoadMore();
        idleUntil(() -> toast().equals("登录已失效，请重新登录"));
        // `store.login` gives the new token, which is written under `USER_TOKEN_NAME` so the app's
        // next request is accepted.
        SPUtils.getInstance().put(SnsApplication.USER_TOKEN_NAME, server.store.login(me));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the footer closes
    }

    @Test
    public void myPostsPageAgainAfterAFailedPage() throws Exception {
        seed();
        // Eleven of my posts: 10 on the first page, and 1 on the page that fails once and is then
        // retried.
        for (int i = 1; i <= 11; i++) post(me, "动态" + i, 1);
        MyDynamicsListActivity list = fromMeTab(R.id.ll_my_dynamic, MyDynamicsListActivity.class).get();
        idleUntil(() -> count(list, R.id.rv_dynamic_list) == 10);
        failNextPageOnce(list);
        ((SmartRefreshLayout) list.findViewById(R.id.srl_list)).autoLoadMore();
        idleUntil(() -> count(list, R.id.rv_dynamic_list) == 11);
    }

    @Test
    public void myPostsShowTheirAudit() throws Exception {
        seed();
        // The posts are created rejected, approved, pending. The list shows the newest first, so
        // the pending one is on top.
        post(me, "被拒", 2);
        post(me, "已过", 1);
        post(me, "在审", 0);
        MyDynamicsListActivity list = fromMeTab(R.id.ll_my_dynamic, MyDynamicsListActivity.class).get();
        idleUntil(() -> count(list, R.id.rv_dynamic_list) == 3);
        List<View> rows = rows(list, R.id.rv_dynamic_list);
        assertEquals("在审", rowText(rows.get(0), R.id.tv_dynamics_content));
        assertEquals("等待审核", rowText(rows.get(0), R.id.tv_audit_status));
        assertEquals("审核通过", rowText(rows.get(1), R.id.tv_audit_status));
        assertEquals("审核未通过", rowText(rows.get(2), R.id.tv_audit_status));
    }

    @Test
    public void detailLikesAndComments() throws Exception {
        seed();
        Social.Post post = post(bob, "今天天气好", 1, baseUrl + "cos/a.jpg");
        UserInfoActivity profile = profile(bob);
        rows(profile, R.id.rv_dynamic_list).get(0).performClick();
        Intent intent = nextStarted(profile);
        // The row's intent carries the owner's numeric id as `uid`.
        assertEquals(bob.id, intent.getIntExtra("uid", 0));
        DynamicsDetailActivity detail = launch(DynamicsDetailActivity.class, intent);
        idleUntil(() -> text(detail, R.id.tv_dynamics_content).equals("今天天气好"));
        assertEquals("小美的动态", text(detail, R.id.tv_Title));
        // The right title slot is empty on someone else's post.
        assertEquals("", text(detail, R.id.tv_TitleRight));

        detail.findViewById(R.id.ll_praise).performClick();
        idleUntil(() -> text(detail, R.id.tv_praise_num).equals("1"));
        assertEquals(List.of(me.id), new ArrayList<>(post.likes));

        detail.findViewById(R.id.tv_send_comment).performClick();
        // Sending an empty comment is refused with a toast.
        assertEquals("请输入评论内容", toast());
        EditText comment = detail.findViewById(R.id.et_comment);
        shadowOf(Looper.getMainLooper()).idle(); // a frame later
        shadowOf(detail).setCurrentFocus(comment); // the user types in the field
        comment.setText("真好看");
        detail.findViewById(R.id.tv_send_comment).performClick();
        idleUntil(() -> count(detail, R.id.rv_comment) == 1);
        assertEquals("评论成功", toast());
        assertEquals("1", text(detail, R.id.tv_comment_num));
        // After a successful send the count becomes 1 and the input is cleared.
        assertEquals("", comment.getText().toString());

        View row = rows(detail, R.id.rv_comment).get(0);
        assertEquals("真好看", rowText(row, R.id.tv_comment_content));
        row.findViewById(R.id.tv_comment_delete).performClick();
        // Deleting a comment goes through a confirm dialog before the store's comments are
        // emptied.
        tapInDialog("删除");
        idleUntil(() -> count(detail, R.id.rv_comment) == 0);
        assertEquals("删除成功", toast());
        assertTrue(post.comments.isEmpty());
    }

    @Test
    public void ownerMayDeleteOthersCommentsAndThePost() throws Exception {
        seed();
        Social.Post post = post(me, "我的动态", 1);
        // Bob's comment on my post must show a delete control to me as the post's owner.
        Social.comment(post, bob, "赞");
        MyDynamicsListActivity list = fromMeTab(R.id.ll_my_dynamic, MyDynamicsListActivity.class).get();
        idleUntil(() -> count(list, R.id.rv_dynamic_list) == 1);
        rows(list, R.id.rv_dynamic_list).get(0).findViewById(R.id.ll_dynamics_detail).performClick();
        DynamicsDetailActivity mine = launch(DynamicsDetailActivity.class, nextStarted(list));
        idleUntil(() -> count(mine, R.id.rv_comment) == 1);
        assertEquals("我的动态", text(mine, R.id.tv_Title));
        // the post is mine: bob's comment may go
        assertEquals(View.VISIBLE, rows(mine, R.id.rv_comment).get(0).findViewById(R.id.tv_comment_delete).getVisibility());
        // The delete tapped here removes the post itself: the screen finishes and the store no
        // longer holds it.
        clickText(mine.getWindow().getDecorView(), "删除");
        idleUntil(mine::isFinishing);
        assertEquals("动态已删除", toast());
        assertFalse(server.store.posts.containsKey(post.id));
    }

    @Test
    public void publishTextAndPictures() throws Exception {
        seed();
        ActivityController<MyDynamicsListActivity> controller = fromMeTab(R.id.ll_my_dynamic, MyDynamicsListActivity.class);
        MyDynamicsListActivity list = controller.get();
        // The empty view of my post list offers the publish entry.
        idleUntil(() -> list.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        clickText(list.getWindow().getDecorView(), "发布动态");
        Intent intent = nextStarted(list);
        assertEquals(ReleaseDynamicsActivity.class.getName(), intent.getComponent().getClassName());
        ReleaseDynamicsActivity release = launch(ReleaseDynamicsActivity.class, intent);
        ((EditText) release.findViewById(R.id.et_dynamics_content)).setText("新动态");

        // the gallery opens; the user picks two photos, which it hands to the screen's listener
        release.findViewById(R.id.tv_add_picture).performClick();
        // Adding pictures starts the gallery screen; the test does not launch it.
        assertEquals(PictureSelectorActivity.class.getName(), nextStarted(release).getComponent().getClassName());
        List<LocalMedia> picked = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            File photo = new File(app().getCacheDir(), "pick" + i + ".jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            LocalMedia media = new LocalMedia();
            media.setRealPath(photo.getPath());
            picked.add(media);
        }
        // The two `LocalMedia` items, pointing at small JPEG files in the cache dir, are passed to
        // the gallery's static result listener. The publish screen then gets them as a gallery
        // pick.
        PictureSelectionConfig.listener.onResult(picked);
        // Each picked photo becomes one child of the nine-grid.
        assertEquals(2, ((android.view.ViewGroup) release.findViewById(R.id.layout_nine_grid)).getChildCount());

        clickText(release.getWindow().getDecorView(), "发布");
        idleUntil(release::isFinishing);
        assertEquals("发布成功", toast());
        // This is the only post in the store, so it is the one just published.
        Social.Post post = server.store.posts.values().iterator().next();
        assertEquals(me, post.owner);
        assertEquals("新动态", post.content);
        // A new post starts at status 0, pending audit.
        assertEquals(0, post.status);
        assertEquals(2, post.imgUrls.size());
        for (String url : post.imgUrls) {
            // Each image is uploaded under `cos/dynamicImg/`. The part after `baseUrl` + "cos/" is
            // also the file path under the backend's tmp bucket folder, and that file must be
            // non-empty.
            assertTrue(url.startsWith(baseUrl + "cos/dynamicImg/"));
            assertTrue(new File(System.getProperty("java.io.tmpdir") + "/sns-cos/sns-1250000000/"
                    + url.substring((baseUrl + "cos/").length())).length() > 0);
        }

        // Stepping the list through stop and restart makes it load again, now showing the new post
        // as pending.
        controller.pause().stop().restart().start().resume();
        idleUntil(() -> count(list, R.id.rv_dynamic_list) == 1);
        assertEquals("等待审核", rowText(rows(list, R.id.rv_dynamic_list).get(0), R.id.tv_audit_status));
    }
}
