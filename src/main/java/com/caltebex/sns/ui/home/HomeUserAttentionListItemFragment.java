/*
 * Shows the follow list as a paged grid, reusing the adapter of HomeUserListItemFragment. Every
 * load goes through loadPage, which on success records the page number and total page count,
 * replaces the items for page 1 or appends them for later pages, and then switches between the
 * empty view and the list. Pull to refresh, a tap on the empty view and each onResume reload page
 * 1; load more asks for the next page until the recorded total is reached.
 */
package com.caltebex.sns.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.ui.utils.DragLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import retrofit2.Call;

/**
 * 首页“关注”：我关注的人（user_follow/followList），分页，格子与推荐页相同。
 * 每次切到这一页都从第 1 页重新加载，因为关注会在打开的资料页里改变。
 */
public class HomeUserAttentionListItemFragment extends Fragment {
    private HomeUserListItemFragment.MyAdapter myAdapter;
    private LinearLayout llEmpty;
    private DragLayout dl_dragLayout;
    /**
     * Last page that loaded successfully; it changes only in the success callback, so a failed
     * request keeps the previous value.
     */
    private int mPage = 1;
    /**
     * Zero until the first response arrives, so a load-more before then reports no more data,
     * because mPage 1 is not below it.
     */
    private int totalPage;

    public static Fragment newInstance() {
        return new HomeUserAttentionListItemFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_user_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.list);
        // Three columns when the stored user sex value is 2, otherwise two.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), SnsRepository.getInstance().getUserSex() == 2 ? 3 : 2));
        myAdapter = new HomeUserListItemFragment.MyAdapter(getActivity());
        recyclerView.setAdapter(myAdapter);
        dl_dragLayout = view.findViewById(R.id.dl_dragLayout);
        llEmpty = view.findViewById(R.id.ll_empty);
        llEmpty.setOnClickListener(v -> loadPage(1));
        SmartRefreshLayout refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(layout -> {
            loadPage(1);
            // The refresh spinner stops at once, not when the request returns.
            layout.finishRefresh();
        });
        refreshLayout.setOnLoadMoreListener(layout -> {
            // With 3 total pages and page 3 loaded, load more reports no more data; with page 2
            // loaded, it requests page 3.
            if (mPage >= totalPage) {
                layout.finishLoadMoreWithNoMoreData();
            } else {
                loadPage(mPage + 1);
                layout.finishLoadMore();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPage(1);
    }

    private void loadPage(int page) {
        Call<ApiBean<Page<UserInfo>>> call = SnsRepository.getInstance().getUserFollowService().followList(page);
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Page<UserInfo>>() {
            @Override
            public void onSuccess(Page<UserInfo> data) {
                mPage = page;
                totalPage = data.getTotalPage();
                if (page == 1) {
                    myAdapter.refreshItems(data.getList());
                } else {
                    myAdapter.addItems(data.getList());
                }
                // Checked after the adapter update, so an empty later page still shows the list
                // when earlier pages had items.
                boolean empty = myAdapter.getItemCount() == 0;
                llEmpty.setVisibility(empty ? View.VISIBLE : View.GONE);
                dl_dragLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });
    }
}
