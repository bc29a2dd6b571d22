/*
 * Shows a paged list of InviterListBean entries, fetched from the share service, inside a
 * SmartRefreshLayout. Pulling down reloads page 1 and replaces the list; pulling up requests the
 * next page and appends it. onCreateView must create the views, the layout settings and the list
 * with its adapter before the first getInviterList call, because the request callbacks write to
 * all of them. The listeners set pageNum and isMore. The callbacks read isMore to choose between
 * clearing and appending and to pick which indicator to close.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.InviterListBean;
import com.caltebex.sns.ui.utils.LogUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;
import retrofit2.Call;

public class InviterListFragment extends Fragment {

    private RecyclerView rv_rank_list;
    /**
     * Backing data for the adapter. initRecyclerView hands this same object to the adapter, and
     * the callbacks change its contents in place rather than assigning a new list.
     */
    private List<InviterListBean.ListEntity> list;
    private InviterListAdapter adapter;
    private SmartRefreshLayout smrl_rank_list;

    // 页码
    private int pageNum = 1;
    // 每页显示数量
    private final int pageSize = 20;
    // 加载更多
    private boolean isMore;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_share_ranking_list, container, false);
        initView(view);
        initRefreshLayout();
        initRecyclerView();
        // The first load runs with pageNum 1 and isMore false, so its success path clears the list
        // and closes the refresh indicator. The listeners are attached only after this request has
        // started.
        getInviterList();
        setListener();
        return view;
    }

    private void initView(View view) {
        smrl_rank_list = view.findViewById(R.id.smrl_rank_list);
        rv_rank_list = view.findViewById(R.id.rv_rank_list);
    }

    private void initRefreshLayout() {
        // 是否启用下拉刷新
        smrl_rank_list.setEnableRefresh(true);
        // 禁止越界拖动
        smrl_rank_list.setEnableOverScrollDrag(false);
        // 是否启用越界回弹
        smrl_rank_list.setEnableOverScrollBounce(false);
        // 是否在列表不满一页时候开启上拉加载功能
        smrl_rank_list.setEnableLoadMoreWhenContentNotFull(true);
        // 是否启用上拉加载功能
        smrl_rank_list.setEnableLoadMore(true);
        // 设置底部触发刷新距离
        smrl_rank_list.setFooterTriggerRate(0.5f);
    }

    private void initRecyclerView() {
        // Created here, before the first request, because the onSuccess callback adds to it.
        list = new ArrayList<>();
        adapter = new InviterListAdapter(getContext(), list);
        rv_rank_list.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_rank_list.setAdapter(adapter);
    }

    private void getInviterList() {
        LogUtils.Logi("页码：" + pageNum);
        Call inviterList = SnsRepository.getInstance().getShareService().findThisRegUserList(pageNum, pageSize);
        SnsRepository.getInstance().execute(inviterList, new HttpCallBack<InviterListBean>() {
            @Override
            public void onSuccess(InviterListBean inviterListBean) {
                if (inviterListBean != null) {
                    // A refresh replaces the contents. For example, after pages 1 and 2 (40 rows),
                    // a pull-down resets pageNum to 1, clears the list, then adds the new first
                    // 20.
                    if (!isMore) {
                        list.clear();
                        smrl_rank_list.finishRefresh();
                    } else {
                        smrl_rank_list.finishLoadMore();
                    }
                    // Entries from getList() are added after the clear on a refresh, or after the
                    // earlier pages on a load-more.
                    list.addAll(inviterListBean.getList());
                    // A full data-set change is signalled, so every visible row is rebound,
                    // whether the list was cleared or only appended to.
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // The indicator that started this request closes, and a failed next page is asked
                // for again by the next load-more.
                if (!isMore) {
                    smrl_rank_list.finishRefresh();
                } else {
                    pageNum--;
                    smrl_rank_list.finishLoadMore();
                }
                ToastUtils.showShort(msg);
            }
        });
    }

    private void setListener() {
        smrl_rank_list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh restarts from the first page and marks the request as not a load-more,
                // so onSuccess clears the list and onError leaves pageNum at 1.
                pageNum = 1;
                isMore = false;
                getInviterList();
            }
        });
        smrl_rank_list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // pageNum is raised before the request, so loading after page 1 asks for page 2 (a
                // failed request takes the step back).
                pageNum++;
                isMore = true;
                getInviterList();
            }
        });
    }
}
