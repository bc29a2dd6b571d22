/*
 * Shows a user's posts as a paged list with pull-to-refresh and load-more, and opens the detail
 * screen for a tapped post. onCreate binds the views, sets the title and its "publish" action,
 * builds the adapter, sets up the refresh layout and its listeners, and then loads page 1. pageNum
 * and isMore choose which page is asked for and whether its items replace or extend
 * dynamicBeanList. Each page is passed to a Handler that appends it and switches between the list
 * and the empty view. The list is reloaded from page 1 whenever the activity restarts.
 */
package com.caltebex.sns.ui.UserInfo;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.DynamicBean;
import com.caltebex.sns.ui.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.ToastUtils;
import retrofit2.Call;

/**
 * 动态列表
 */

public class DynamicsListActivity extends BaseActivity {

    @BindView(R.id.rv_dynamic_list)
    RecyclerView rvDynamicList;
    @BindView(R.id.srl_list)
    SmartRefreshLayout srlList;
    private List<DynamicBean.ListEntity> dynamicBeanList;
    private DynamicsListAdapter adapter;
    private int uid;
    private DynamicBean dynamicBean;
    private boolean isMore;
    /**
     * Pages start at 1; each request asks for pageSize items of page pageNum, for example page 3
     * with size 10 after two load-mores.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    private String headImgUrl;
    private String strNickName;
    private int myUid;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamics_list);
        ButterKnife.bind(this);

        // The header URL is only forwarded to the detail screen.
        headImgUrl = getIntent().getStringExtra("headImgUrl");

        initTitle("我的动态");
        setTitleRight("发布动态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DynamicsListActivity.this, ReleaseDynamicsActivity.class));
            }
        });

        initData();
        initRefreshLayout();
        setListener();
        getDynamic();
    }

    private void initData() {
        // uid is the user whose posts are listed (0 if the extra is absent); myUid is the
        // signed-in user, which the adapter is given.
        uid = getIntent().getIntExtra("uid", 0);
        strNickName = getIntent().getStringExtra("NickName");
        myUid = SnsRepository.getInstance().getId();
        dynamicBeanList = new ArrayList<>();
        adapter = new DynamicsListAdapter(this, dynamicBeanList, myUid, new DynamicsListAdapter.OnClickDynamicsDetail() {
            @Override
            public void onDynamicClick(int udid) {
                // These extra keys must match the ones DynamicsDetailActivity reads.
                Intent intent = new Intent(DynamicsListActivity.this, DynamicsDetailActivity.class);
                intent.putExtra("uid", uid);
                intent.putExtra("udid", udid);
                intent.putExtra("NickName", strNickName);
                intent.putExtra("headImgUrl", headImgUrl);
                startActivity(intent);
            }
        });
        rvDynamicList.setLayoutManager(new LinearLayoutManager(this));
        rvDynamicList.setAdapter(adapter);
    }

    private void initRefreshLayout() {
        // Refresh and load-more trigger once the header or footer is pulled half of its height.
        srlList.setHeaderTriggerRate(0.5f);
        srlList.setFooterTriggerRate(0.5f);
        srlList.setEnableFooterFollowWhenNoMoreData(true);
    }

    private void setListener() {
        srlList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNum = 1;
                isMore = false;
                getDynamic();
                // The spinner is stopped as soon as the request is sent, before its answer
                // arrives; the handler stops it again later.
                srlList.finishRefresh();
            }
        });
        srlList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The page number grows (a failed page takes its step back); nothing here stops at
                // the last page.
                pageNum++;
                isMore = true;
                getDynamic();
                srlList.finishLoadMore();
            }
        });
    }

    private void getDynamic() {
        // Whether this request appends is fixed when it is sent, not when its answer arrives.
        final boolean more = isMore;
        Call<ApiBean<DynamicBean>> call = SnsRepository.getInstance().getUserListService().list(uid, pageNum, pageSize);
        SnsRepository.getInstance().execute(call, new HttpCallBack<DynamicBean>() {
            @Override
            public void onSuccess(DynamicBean data) {
                dynamicBean = data;
                // Clearing happens in the callback, while new items are appended later in the
                // handler. A refresh therefore empties the list before the new page is added, and
                // the adapter is told at once.
                if (!more) {
                    dynamicBeanList.clear();
                    adapter.notifyDataSetChanged();
                }
                // The page is posted to the handler instead of being appended here, so it is added
                // after the clear above has already run.
                Message message = new Message();
                message.obj = data.getList();
                handler.sendMessage(message);
            }

            @Override
            public void onError(int code, String message) {
                // The failed page is asked for again by the next load more.
                if (more) {
                    pageNum--;
                }
                ToastUtils.showShort(message);
            }
        });
    }

    /**
     * Built without a Looper, the Handler uses the thread that creates the activity, so list
     * changes and view updates run there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            List<DynamicBean.ListEntity> list = (List<DynamicBean.ListEntity>) msg.obj;
            // A null page leaves the views as they were (a refresh has already emptied the list).
            if (list == null) {
                return false;
            }
            dynamicBeanList.addAll(list);

            // After appending, an empty total hides the list and shows the empty view, and any
            // item shows the list again.
            if (dynamicBeanList.size() > 0) {
                srlList.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
            } else {
                srlList.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            }

            adapter.notifyDataSetChanged();
            srlList.finishRefresh();
            return false;
        }
    });

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to the screen, for example after publishing or deleting a post, reloads page
        // 1 and replaces the list.
        pageNum = 1;
        isMore = false;
        getDynamic();
    }
}
