/*
 * Shows the posts returned by myDynamicList in pages of pageSize, with pull to refresh, load more,
 * and an empty view when nothing is loaded. onCreate binds the views, builds the adapter over
 * dynamicBeanList and requests page 1. Refresh, load more and onRestart all go through getDynamic
 * after setting pageNum and isMore. A reply either clears the list first or keeps it, then hands
 * the new page to handler, which appends it, switches between the list and the empty view, and
 * notifies the adapter. The title's right button opens ReleaseDynamicsActivity, and tapping a post
 * opens DynamicsDetailActivity.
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

public class MyDynamicsListActivity extends BaseActivity {
    @BindView(R.id.rv_dynamic_list)
    RecyclerView rvDynamicList;
    @BindView(R.id.srl_list)
    SmartRefreshLayout srlList;
    @BindView(R.id.ll_empty)
    LinearLayout ll_empty;
    private MyDynamicsListAdapter adapter;
    /**
     * Owned here and shared by reference with the adapter; only getDynamic and handler change it,
     * and each change is followed by a notify.
     */
    private List<DynamicBean.ListEntity> dynamicBeanList;
    /**
     * uid comes from the starting intent (0 if absent) and is only forwarded to the detail screen;
     * myUid is the repository's id and is what the adapter uses for likes.
     */
    private int uid, myUid;
    private String strNickName, headImgUrl;
    /**
     * Page number of the latest request; starts at 1 and is set back to 1 by refresh and
     * onRestart.
     */
    private int pageNum = 1;
    private int pageSize = 10;
    /**
     * True while the next request should append to the list rather than replace it.
     */
    private boolean isMore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamics_list);
        ButterKnife.bind(this);
        headImgUrl = getIntent().getStringExtra("headImgUrl");
        // initData must run before getDynamic and setListener, since both rely on the list and
        // adapter it creates.
        initData();
        initTitle("我的动态");
        setTitleRight("发布动态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyDynamicsListActivity.this, ReleaseDynamicsActivity.class));
            }
        });
        initRefreshLayout();
        getDynamic();
        setListener();
    }

    private void setListener() {
        srlList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pageNum = 1;
                isMore = false;
                getDynamic();
                // finishRefresh runs right after the request is sent, so the header closes before
                // the answer arrives; handler calls it again on success.
                srlList.finishRefresh();
            }
        });
        srlList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // For example, with page 1 shown this asks for page 2 of 10 entries; a failure
                // sets pageNum back to 1.
                pageNum++;
                isMore = true;
                getDynamic();
                srlList.finishLoadMore();
            }
        });
    }

    private void initRefreshLayout() {
        srlList.setHeaderTriggerRate(0.5f);
        srlList.setFooterTriggerRate(0.5f);
        srlList.setEnableFooterFollowWhenNoMoreData(true);
    }

    private void initData() {
        uid = getIntent().getIntExtra("uid", 0);
        strNickName = getIntent().getStringExtra("NickName");
        myUid = SnsRepository.getInstance().getId();
        dynamicBeanList = new ArrayList<>();
        adapter = new MyDynamicsListAdapter(this, dynamicBeanList, myUid, new MyDynamicsListAdapter.OnClickDynamicsDetail() {
            @Override
            public void onDynamicClick(int udid) {
                Intent intent = new Intent(MyDynamicsListActivity.this, DynamicsDetailActivity.class);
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

    /**
     * Created without a Looper, so it uses the looper of the thread building the activity, the
     * main thread; views are therefore updated there.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // msg.obj is the page list from getDynamic; it is appended after any clear done in
            // onSuccess.
            List<DynamicBean.ListEntity> dynamicBeans = (List<DynamicBean.ListEntity>) msg.obj;
            dynamicBeanList.addAll(dynamicBeans);
            // Tests the whole list, not the new page, so an empty later page keeps the list shown.
            if (dynamicBeanList.size() > 0) {
                srlList.setVisibility(View.VISIBLE);
                ll_empty.setVisibility(View.GONE);
            } else {
                srlList.setVisibility(View.GONE);
                ll_empty.setVisibility(View.VISIBLE);
            }
            adapter.notifyDataSetChanged();
            srlList.finishRefresh();
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // by default.
            return false;
        }
    });

    private void getDynamic() {
        // Whether this request appends is fixed when it is sent, not when its answer arrives.
        final boolean more = isMore;
        Call<ApiBean<DynamicBean>> call = SnsRepository.getInstance().getUserListService().myDynamicList(pageNum,pageSize);
        SnsRepository.getInstance().execute(call, new HttpCallBack<DynamicBean>() {
            @Override
            public void onSuccess(DynamicBean data) {
                // The clear happens here, and the adapter is told at once; the append happens
                // later in the handler.
                if (!more) {
                    dynamicBeanList.clear();
                    adapter.notifyDataSetChanged();
                }
                Message message = new Message();
                message.obj = data.getList();
                handler.sendMessage(message);
            }

            @Override
            public void onError(int code, String msg) {
                // The failed page is asked for again by the next load more.
                if (more) {
                    pageNum--;
                }
                ToastUtils.showShort(msg);
            }

        });
    }

    //重新获取数据
    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads from page 1 whenever the screen comes back to the front, such as after
        // ReleaseDynamicsActivity.
        pageNum = 1;
        isMore = false;
        getDynamic();
    }
}
