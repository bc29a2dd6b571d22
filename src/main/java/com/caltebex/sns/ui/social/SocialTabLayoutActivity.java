/*
 * Shows a paged list of users whose kind comes from socialType: follower, fans, visit or black.
 * The starting kind comes from socialType(), which subclasses can override. Switching tabs changes
 * the kind and reloads page 1. load picks the service call for the current kind. show runs it and
 * applies the answer only if the kind is unchanged, filling users, the adapter's backing list. On
 * the blacklist, tabs are hidden and each row gets an unblack button. A row leaves the list only
 * after the server confirms the removal.
 */
package com.caltebex.sns.ui.social;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.http.model.UserInfoVisit;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.UserInfo.UserInfoActivity;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * 关注、粉丝、访客三个标签的用户列表（extra "SocialType"：follower、fans、visit 选中对应标签）。
 * 下拉刷新重载第 1 页，上拉加载下一页；点一行打开该用户的主页。
 */
public class SocialTabLayoutActivity extends BaseActivity {
    /**
     * TYPES and TITLES are parallel: a tab's position indexes both.
     */
    private static final String[] TYPES = {"follower", "fans", "visit"};
    private static final String[] TITLES = {"关注", "粉丝", "访客"};

    /**
     * The current list kind. load reads it to choose the request, show reads it for the
     * stale-answer check, and the adapter reads it to show or hide the unblack button.
     */
    String socialType;
    /**
     * Last page that returned rows; load-more requests pageId + 1.
     */
    private int pageId = 1;
    private final List<UserInfo> users = new ArrayList<>();
    private UserAdapter adapter;
    private SmartRefreshLayout srlSocial;
    private View tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_list);
        socialType = socialType();
        initTitle("black".equals(socialType) ? "黑名单" : "我的好友");
        TabLayout tabs = findViewById(R.id.tl_social);
        if ("black".equals(socialType)) {
            // For "black" the tabs are still added below, but hidden, and none of them matches the
            // kind.
            tabs.setVisibility(View.GONE);
        }
        for (int i = 0; i < TYPES.length; i++) {
            // Tabs are added before the listener exists, so preselecting the tab that matches
            // socialType starts no load. The explicit load(1) at the end of onCreate does the
            // first load.
            tabs.addTab(tabs.newTab().setText(TITLES[i]), TYPES[i].equals(socialType));
        }
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The kind changes before loading, so the new request captures it and any answers
                // still coming for the old kind are dropped.
                socialType = TYPES[tab.getPosition()];
                // The old rows stay on screen until the page-1 answer replaces them.
                load(1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        tvEmpty = findViewById(R.id.tv_social_empty);
        RecyclerView rvSocial = findViewById(R.id.rv_social);
        rvSocial.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserAdapter();
        // position indexes users, the same list the adapter draws.
        adapter.setOnItemClickListener((a, view, position) -> startActivity(new Intent(this, UserInfoActivity.class)
                .putExtra("userId", users.get(position).getUserId())));
        // Only this child view is registered, so the child click handler below fires only for the
        // unblack button.
        adapter.addChildClickViewIds(R.id.tv_social_unblack);
        adapter.setOnItemChildClickListener((a, view, position) -> unblack(users.get(position)));
        rvSocial.setAdapter(adapter);
        srlSocial = findViewById(R.id.srl_social);
        srlSocial.setOnRefreshListener(layout -> load(1));
        // For example, with pageId 2 this requests page 3.
        srlSocial.setOnLoadMoreListener(layout -> load(pageId + 1));
        load(1);
    }

    /** The list shown first: the extra "SocialType" */
    protected String socialType() {
        return getIntent().getStringExtra("SocialType");
    }

    private void load(int page) {
        // "follower", and any other value, falls through to the follow list.
        switch (socialType) {
            case "fans":
                show(SnsRepository.getInstance().getUserFollowService().fansList(page), page);
                break;
            case "visit":
                show(SnsRepository.getInstance().getUserService().visitList(page), page);
                break;
            case "black":
                show(SnsRepository.getInstance().getUserBlackService().blackList(page), page);
                break;
            default:
                show(SnsRepository.getInstance().getUserFollowService().followList(page), page);
                break;
        }
    }

    /** Page 1 replaces the rows, a later page is appended; an answer for another tab is dropped. */
    private <T extends UserInfo> void show(Call<ApiBean<Page<T>>> call, int page) {
        // Captures the kind at request time for comparison when the answer arrives.
        String type = socialType;
        SnsRepository.getInstance().execute(call, new HttpCallBack<Page<T>>() {
            @Override
            public void onSuccess(Page<T> data) {
                // The indicators are finished before the stale check, so a dropped answer still
                // ends the spinner.
                srlSocial.finishRefresh();
                srlSocial.finishLoadMore();
                if (!type.equals(socialType)) {
                    return;
                }
                if (page == 1) {
                    users.clear();
                }
                // pageId advances only when rows arrive. For example, with pageId 2, an empty page
                // 3 leaves it at 2, so the next load-more asks for page 3 again.
                if (!data.getList().isEmpty()) {
                    pageId = page;
                }
                users.addAll(data.getList());
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError(int code, String msg) {
                srlSocial.finishRefresh();
                srlSocial.finishLoadMore();
                ToastUtils.showShort(msg);
            }
        });
    }

    private void unblack(UserInfo user) {
        SnsRepository.getInstance().execute(SnsRepository.getInstance().getUserBlackService().unblack(user.getId()), this,
                new HttpCallBack<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // The row is removed locally only after the server accepts the request. On
                        // error the row stays and the message is shown.
                        users.remove(user);
                        adapter.notifyDataSetChanged();
                        tvEmpty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
                        ToastUtils.showShort("已移出黑名单");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        ToastUtils.showShort(msg);
                    }
                });
    }

    /** A row: avatar, nickname, the visit time (visitors) or the signature; "移除" on the blacklist. */
    private class UserAdapter extends BaseQuickAdapter<UserInfo, BaseViewHolder> {
        UserAdapter() {
            super(R.layout.item_social_user, users);
        }

        @Override
        protected void convert(BaseViewHolder holder, UserInfo user) {
            // Visitor entries are UserInfoVisit and show their visit time; all other entries show
            // the signature.
            holder.setText(R.id.tv_social_name, user.getNickName())
                    .setText(R.id.tv_social_detail, user instanceof UserInfoVisit
                            ? "来访时间：" + ((UserInfoVisit) user).getVisitTime() : user.getSignature())
                    .setGone(R.id.tv_social_unblack, !"black".equals(socialType));
            // The avatar is decoded at 250 pixels and center-cropped.
            GlideUtils.load250X(getContext(), user.getHeadImgUrl(), holder.getView(R.id.iv_social_avatar));
        }
    }
}
