package com.caltebex.sns;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.ui.UserInfo.UserInfoActivity;
import com.caltebex.sns.ui.home.HomeFragment;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1–H6: the home tab's lists, chat-up, header button and casual chat, against the stand-in's users. */
public class HomeTest extends AppTestBase {
    private FragmentActivity host;

    /** The logged-in viewer, of this sex, as login and the first-run profile leave it. */
    private backend.User viewer(int sex) {
        useServer();
        backend.User me = loggedInUser();
        me.sex = sex;
        me.isInit = 1;
        SnsRepository.getInstance().setUserSex(sex);
        return me;
    }

    /** Another user of the stand-in; online while logged in. */
    private backend.User other(String nick, int sex, boolean online) {
        backend.User user = server.store.newUser();
        user.nickName = nick;
        user.sex = sex;
        if (online) server.store.login(user);
        return user;
    }

    /** The home tab as the app shows it, in a plain activity. */
    private View home() throws Exception {
        loadOptions();
        host = launch(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment()).commitNow();
        View root = host.findViewById(android.R.id.content);
        idleUntil(() -> ((ViewPager2) root.findViewById(R.id.viewpager)).getAdapter() != null);
        return root;
    }

    /** The list of the page shown in the pager. */
    private RecyclerView shownList(View root) {
        List<View> lists = findViews(root, v -> v.getId() == R.id.list && v.isShown());
        assertEquals(1, lists.size());
        return (RecyclerView) lists.get(0);
    }

    private static String tabs(View root) {
        TabLayout tabs = root.findViewById(R.id.tab_layout);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) sb.append(tabs.getTabAt(i).getText()).append(i == tabs.getSelectedTabPosition() ? "*" : "").append(' ');
        return sb.toString().trim();
    }

    /** The next screen the app starts (cells start theirs from the application). */
    private Intent started() {
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Pulls the shown page down (refresh) or up (load more), as a finger does, and lets the animation run. */
    private static void pull(View root, boolean more) {
        SmartRefreshLayout refresh = (SmartRefreshLayout) findViews(root, v -> v.getId() == R.id.refreshLayout && v.isShown()).get(0);
        if (more) refresh.autoLoadMore();
        else refresh.autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void recommendedGridPagesRefreshesAndOpensAProfile() throws Exception {
        viewer(1);
        for (int i = 1; i <= 12; i++) other("女" + i, 2, i % 2 == 0);
        other("男", 1, true);
        View root = home();
        assertEquals("推荐* 关注", tabs(root));
        idleUntil(() -> count(shownList(root)) == 10);
        // online women first
        RecyclerView list = shownList(root);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        idleUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("女2", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvName)).getText().toString());

        pull(root, true);
        idleUntil(() -> count(list) == 12);
        pull(root, false);
        idleUntil(() -> count(list) == 10);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent profile = started();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        backend.User clicked = server.store.userByUserId(profile.getStringExtra("userId"));
        assertEquals("女2", clicked.nickName);
    }
}
