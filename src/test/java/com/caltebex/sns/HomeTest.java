/*
 * Robolectric tests that drive the home tab of MainActivity against the in-process server from
 * AppTestBase, whose store holds the users each test creates. Each test seeds users, calls home()
 * to open the tab, then finds views by id and checks what is shown, which screens get started and
 * what the server recorded. home() sets the shared main field, so it must run before any
 * nextStarted(main) call. The lookup helpers keep only shown views because the pager's pages reuse
 * the same ids, and they poll with idleUntil because lists and dialogs fill in asynchronously.
 */
package com.caltebex.sns;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.MainActivity;
import com.caltebex.sns.ui.SnsCallKit.RtcCallActivity;
import com.caltebex.sns.ui.UserInfo.UserInfoActivity;
import com.caltebex.sns.ui.View.dialog.luckyDraw.LuckyDrawDialog;
import com.caltebex.sns.ui.View.dialog.luckyDraw.LuckyDrawResultDialog;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.home.NewRecommendAnchorDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;

import cn.bingoogolapple.bgabanner.BGABanner;
import io.rong.imlib.RongIMClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab's lists, chat-up, header button and casual chat, against the stand-in's users. */
public class HomeTest extends AppTestBase {
    /**
     * Null until home() runs; the tests pass it to nextStarted to read the screens the activity
     * itself starts.
     */
    private MainActivity main;

    /** Another user of the stand-in; online while logged in. */
    private backend.User other(String nick, int sex, boolean online) {
        backend.User user = server.store.newUser();
        user.nickName = nick;
        user.sex = sex;
        // Only a logged-in user counts as online, so offline users are created in the store but
        // never logged in.
        if (online) server.store.login(user);
        return user;
    }

    /** The home tab as the main screen shows it (AppTestBase.openHomeTab), once its pages are set up. */
    private View home(backend.User me, boolean located) {
        main = openHomeTab(me, located);
        View root = shownTab(main).requireView();
        // The pager's adapter is set asynchronously; until it exists no page or list can be found.
        idleUntil(() -> ((ViewPager2) root.findViewById(R.id.viewpager)).getAdapter() != null);
        return root;
    }

    /** The list of the page shown in the pager. */
    private RecyclerView shownList(View root) {
        // ViewPager2 keeps neighbouring pages attached with the same R.id.list, so only the
        // visible one is kept, and exactly one must match.
        List<View> lists = findViews(root, v -> v.getId() == R.id.list && v.isShown());
        assertEquals(1, lists.size());
        return (RecyclerView) lists.get(0);
    }

    private static String tabs(View root) {
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        StringBuilder sb = new StringBuilder();
        // Marks the selected tab with "*"; with two tabs and the first selected this gives "推荐*
        // 关注", and trim drops the last space.
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append(tabs.getTabAt(i).getText()).append(i == tabs.getSelectedTabPosition() ? "*" : "").append(' ');
        return sb.toString().trim();
    }

    /** The next screen the app starts (cells start theirs from the application). */
    private Intent started() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the first non-null result is
        // kept in the array rather than fetched again.
        idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Pulls the shown page down (refresh) or up (load more), as a finger does, and lets the animation run. */
    private static void pull(View root, boolean more) {
        SmartRefreshLayout refresh = (SmartRefreshLayout) findViews(root, v -> v.getId() == R.id.refreshLayout && v.isShown()).get(0);
        if (more) refresh.autoLoadMore();
        else refresh.autoRefresh();
        // Runs two seconds of main-looper time so the pull animation and the load it triggers
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The shown cell of this user. */
    private static View cell(RecyclerView list, String nick) {
        View[] found = new View[1];
        idleUntil(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                View cell = list.getChildAt(i);
                // Only children attached to the list are scanned, so a cell scrolled out of view
                // is not found; if several match, the last one wins.
                if (nick.contentEquals(((TextView) cell.findViewById(R.id.tvName)).getText())) found[0] = cell;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static int count(RecyclerView list) {
        // -1 tells "no adapter yet" apart from an empty list (0).
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void recommendedGridPagesRefreshesAndOpensAProfile() throws Exception {
        backend.User me = signedIn(1);
        // Creates 22 women; only those with an even index (11 of them) are logged in, and the man
        // should not show for a male viewer.
        for (int i = 1; i <= 22; i++) other("女" + i, 2, i % 2 == 0);
        other("男", 1, true);
        View root = home(me, false);
        assertEquals("推荐* 关注", tabs(root));
        assertEquals(View.GONE, root.findViewById(R.id.cl_casual_chat).getVisibility());
        // The first page holds 20 of the 22 women; the ordering check below expects the first
        // online woman created, "女2".
        idleUntil(() -> count(shownList(root)) == 20);
        // online women first
        RecyclerView list = shownList(root);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("女2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString());

        pull(root, true);
        // Loading more appends the last two women, giving all 22.
        idleUntil(() -> count(list) == 22);
        list.scrollBy(0, 100000); // the finger goes on up
        cell(list, "女21");
        pull(root, false);
        // A refresh replaces the list with the first page again, so the count drops back to 20.
        idleUntil(() -> count(list) == 20);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = started();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        backend.User clicked = server.store.userByUserId(profile.getStringExtra("userId"));
        assertEquals("女2", clicked.nickName);
        // The click is expected to record two click events on the server, one keyed by the store
        // id and one by the userId.
        idleUntil(() -> me.clicks.containsAll(List.of("index_girl " + clicked.id, "action_index_userinfo_click " + clicked.userId)));
    }

    @Test
    public void womanSeesMenInThreeColumnsAndAnEmptyFirstPageRetries() throws Exception {
        backend.User me = signedIn(2);
        other("小美", 2, true);
        View root = home(me, false);
        View empty = findViews(root, v -> v.getId() == R.id.ll_empty).get(0);
        // The only other user is a woman, and a female viewer is expected to get an empty first
        // page.
        idleUntil(empty::isShown);
        other("阿强", 1, false);
        // A man is added only after the empty state appears, so clicking it must reload from the
        // server to find him.
        empty.performClick();
        idleUntil(() -> !empty.isShown());
        RecyclerView list = shownList(root);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(1, count(list));
        assertEquals("离线", ((TextView) cell(list, "阿强").findViewById(R.id.tvStatus)).getText().toString());
        // The man is offline, and the test expects his cell to show no chat-up button.
        assertEquals(View.GONE, cell(list, "阿强").findViewById(R.id.tv_accost).getVisibility());
    }

    @Test
    public void chatUpSendsATextOverImThenOpensTheChat() throws Exception {
        backend.User me = signedIn(1);
        // The chat-up here is expected to succeed with diamonds2 at 2; the next test shows that 1
        // and 1 is not enough.
        me.diamonds2 = 2;
        backend.User her = other("小美", 2, true);
        backend.User talked = other("小丽", 2, true);
        SnsRepository.getInstance().setRongToken(me.rongToken);
        // Waits until the IM client is connected as this user, since chat-up sends over IM.
        idleUntil(() -> me.userId.equals(RongIMClient.getInstance().getCurrentUserId()));
        // 小丽 messages this user first, so her cell should offer the chat button before any
        // chat-up.
        post("rong/send", "rongToken", talked.rongToken, "targetId", me.userId, "objectName", "RC:TxtMsg", "content", "{\"content\":\"hi\"}");
        View root = home(me, false);
        RecyclerView list = shownList(root);

        TextView accost = cell(list, "小美").findViewById(R.id.tv_accost);
        assertEquals("搭讪", accost.getText().toString());
        accost.performClick();
        idleUntil(() -> "私聊".contentEquals(accost.getText()));
        assertEquals("搭讪成功", toast());
        // Polling from 0 returns everything the relay holds for her, so the chat-up text must be
        // the first entry.
        JsonArray inbox = post("rong/poll", "rongToken", her.rongToken, "after", "0").getAsJsonArray();
        assertEquals(me.userId, inbox.get(0).getAsJsonObject().get("senderUserId").getAsString());
        // Rebinding checks that the button state comes from data that outlives the view, not from
        // the TextView alone.
        list.getAdapter().notifyDataSetChanged(); // the row is bound again (scrolled away and back)
        shadowOf(Looper.getMainLooper()).idle();
        TextView rebound = cell(list, "小美").findViewById(R.id.tv_accost);
        assertEquals("私聊", rebound.getText().toString());
        rebound.performClick();
        assertEquals(her.userId, nextStarted(main).getData().getQueryParameter("targetId"));

        // a user already talked with shows the chat button at once
        TextView chat = cell(list, "小丽").findViewById(R.id.tv_accost);
        assertEquals("私聊", chat.getText().toString());
        chat.performClick();
        assertEquals(talked.userId, nextStarted(main).getData().getQueryParameter("targetId"));
    }

    @Test
    public void chatUpNeedsTwoDiamonds() throws Exception {
        backend.User me = signedIn(1);
        // Both balances are set to 1 so the chat-up must fail with the low-balance toast.
        me.diamonds = 1;
        me.diamonds2 = 1;
        backend.User her = other("小美", 2, true);
        SnsRepository.getInstance().setRongToken(me.rongToken);
        idleUntil(() -> me.userId.equals(RongIMClient.getInstance().getCurrentUserId()));
        View root = home(me, false);
        TextView accost = cell(shownList(root), "小美").findViewById(R.id.tv_accost);
        accost.performClick();
        idleUntil(() -> "钻石余额不足，请充值".equals(toast()));
        assertEquals("搭讪", accost.getText().toString());
        // A failed chat-up must leave the button unchanged and deliver nothing to her.
        assertEquals(0, post("rong/poll", "rongToken", her.rongToken, "after", "0").getAsJsonArray().size());
    }

    @Test
    public void oneKeyChatUpGreetsTheRecommendedUsers() throws Exception {
        backend.User me = signedIn(1);
        backend.User her = other("小红", 2, true);
        SnsRepository.getInstance().setRongToken(me.rongToken);
        idleUntil(() -> me.userId.equals(RongIMClient.getInstance().getCurrentUserId()));
        home(me, false);
        // The server pushes the chat-up command to this user over IM; its userList fills the
        // recommendation dialog.
        post("rong/command", "userId", me.userId, "name", "CMDUserChatUpMessage",
                "data", "{\"txt\":\"一起聊聊吧\",\"userList\":[{\"userId\":\"" + her.userId + "\",\"nickName\":\"小红\"}]}");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NewRecommendAnchorDialog);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "一键搭讪");
        // me.chatUps counts chat-ups recorded on the server; one listed user gives 1 and the toast
        // "搭讪成功：1人".
        idleUntil(() -> me.chatUps == 1);
        assertEquals("搭讪成功：1人", toast());
        JsonObject greeting = post("rong/poll", "rongToken", her.rongToken, "after", "0").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals(me.userId, greeting.get("senderUserId").getAsString());
        assertTrue(greeting.get("content").getAsString().contains("一起聊聊吧"));
    }

    @Test
    public void nearbyTabListsTheNearestFirstAndItsBannerOpensThePage() throws Exception {
        backend.User me = signedIn(1);
        backend.User far = other("远的", 2, true);
        // Fixed coordinates, far from the location the app reports, which is offset by 0.01
        // degrees for the near user below.
        far.latitude = 31.23;
        far.longitude = 121.47;
        backend.User near = other("近的", 2, false);
        near.latitude = LATITUDE + 0.01;
        near.longitude = LONGITUDE + 0.01;
        // A user with no coordinates should be left out, so the nearby grid holds only two cells.
        other("没定位", 2, true);
        me.diamonds2 = 2;
        SnsRepository.getInstance().setRongToken(me.rongToken);
        idleUntil(() -> me.userId.equals(RongIMClient.getInstance().getCurrentUserId()));
        View root = home(me, true);
        // With a location the home tab gains the nearby tab and selects it.
        idleUntil(() -> "推荐 附近* 关注".equals(tabs(root)));

        idleUntil(() -> !findViews(root, v -> v.getId() == R.id.rv_user_list && v.isShown()).isEmpty());
        RecyclerView grid = (RecyclerView) findViews(root, v -> v.getId() == R.id.rv_user_list && v.isShown()).get(0);
        idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        assertEquals("近的", ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString());
        // The near user is offline, yet the nearby grid is expected to hide the status rather than
        // show the offline text used on the recommended grid.
        assertEquals(View.INVISIBLE, cell(grid, "近的").findViewById(R.id.tvStatus).getVisibility());
        cell(grid, "远的").performClick();
        assertEquals(far.userId, started().getStringExtra("userId"));
        idleUntil(() -> me.clicks.contains("near_girl " + far.id));
        // chat-up from a nearby cell; bound again, the cell still offers the chat
        TextView accost = cell(grid, "近的").findViewById(R.id.tv_accost);
        accost.performClick();
        idleUntil(() -> "私聊".contentEquals(accost.getText()));
        // As in the recommended list, a rebind must keep the chat button after a chat-up.
        grid.getAdapter().notifyDataSetChanged();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("私聊", ((TextView) cell(grid, "近的").findViewById(R.id.tv_accost)).getText().toString());

        BGABanner banner = (BGABanner) findViews(root, v -> v.getId() == R.id.b_banner && v.isShown()).get(0);
        banner.getItemImageView(0).performClick();
        Intent page = nextStarted(main);
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(baseUrl + "page/jingwang", page.getStringExtra(WebViewActivity.EXTRA_URL));
        assertEquals("净网行动", page.getStringExtra(WebViewActivity.EXTRA_TITLE));
    }

    @Test
    public void followedTabListsTheFollowedUsers() throws Exception {
        backend.User me = signedIn(1);
        // following holds store ids, not userIds.
        me.following.add(other("关注的", 2, false).id);
        other("没关注", 2, true);
        View root = home(me, true);
        idleUntil(() -> "推荐 附近* 关注".equals(tabs(root)));
        ((TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(2).select();
        // Waits for a shown list with exactly one item, because the other pages' lists stay
        // attached.
        idleUntil(() -> findViews(root, v -> v.getId() == R.id.list && v.isShown() && count((RecyclerView) v) == 1).size() == 1);
        assertEquals("推荐 附近 关注*", tabs(root));
        cell(shownList(root), "关注的").performClick();
        assertEquals("关注的", server.store.userByUserId(started().getStringExtra("userId")).nickName);
    }

    @Test
    public void headerButtonDrawsOnceThenShowsThePrize() throws Exception {
        backend.User me = signedIn(1);
        View root = home(me, false);
        View button = root.findViewById(R.id.iv_right);
        idleUntil(button::isShown);
        button.performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LuckyDrawDialog);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "抽奖");
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LuckyDrawResultDialog);
        TextView prize = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_msg);
        // The prize shown must equal what the server credited to diamonds2 during the draw.
        assertEquals("恭喜您抽中：" + me.diamonds2 + "钻石", prize.getText().toString());

        // Resets the dialog record so the check below cannot match the result dialog from the
        // first draw.
        ShadowDialog.reset();
        button.performClick();
        // After one draw, the button should show the result dialog again without drawing a second
        // time.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof LuckyDrawResultDialog);
    }

    @Test
    public void headerButtonOtherActionsGoThroughMessageActionUtil() throws Exception {
        backend.User me = signedIn(1);
        // The server's header-button options switch the click from the draw to opening a web page.
        server.options.put("headerButtonAction", "openUrl");
        server.options.put("headerButtonParam", baseUrl + "page/jingwang2");
        View root = home(me, false);
        idleUntil(root.findViewById(R.id.iv_right)::isShown);
        root.findViewById(R.id.iv_right).performClick();
        assertEquals(baseUrl + "page/jingwang2", nextStarted(main).getStringExtra(WebViewActivity.EXTRA_URL));
    }

    @Test
    public void casualChatOpensTheRoomOrToastsWhenItCannot() throws Exception {
        backend.User me = signedIn(2);
        View root = home(me, false);
        View entry = root.findViewById(R.id.cl_casual_chat);
        idleUntil(entry::isShown);
        entry.performClick();
        Intent room = nextStarted(main);
        assertEquals(RtcCallActivity.class.getName(), room.getComponent().getClassName());
        RtcCallActivity call = launch(RtcCallActivity.class, room);
        // Once launched, the call screen should make the server create a room for this user.
        idleUntil(() -> me.suiliaoRoom != null);

        // The entry drops clicks within two seconds of the last, so the wait lets the second click
        // through.
        Thread.sleep(2000); // clicks within 2 s are dropped
        entry.performClick();
        // With a room already open, the second entry is expected to fail with this toast.
        idleUntil(() -> "暂时无法发布随聊，请重试".equals(toast()));
        call.findViewById(R.id.tv_hang_up).performClick();
        // Hanging up should clear the server's room and finish the call screen.
        idleUntil(() -> me.suiliaoRoom == null);
        assertTrue(call.isFinishing());
    }
}
