/*
 * Shows the user's withdrawal records as a paged list with pull-to-refresh and load-more. pageNum
 * and isMore are shared state: a refresh resets them to page 1 and replace mode, a load-more
 * advances the page and switches to append mode. initData then requests pageNum, and its callback
 * either replaces or extends mList. That list is the same instance the adapter draws from. An
 * empty-state view replaces the list whenever mList ends up empty.
 */
package com.caltebex.sns.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.caltebex.sns.R;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.UserTakeMoney;
import com.caltebex.sns.ui.BaseActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

import retrofit2.Call;

public class MeWithdrawalListActivity extends BaseActivity {

    /**
     * The same list instance is handed to the adapter, so changing it and calling
     * notifyDataSetChanged is how rows update.
     */
    private List<UserTakeMoney> mList;
    @BindView(R.id.rv_withdrawal_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.smrl_withdrawal_list)
    SmartRefreshLayout smrlWithdrawalList;
    private WithdrawalAdapter withdrawalAdapter;
    /**
     * Pages are requested 1-based; this is the next page to fetch.
     */
    private int pageNum = 1;
    /**
     * False means the next response replaces the list; true means it is appended.
     */
    private boolean isMore;

    @BindView(R.id.refreshLayout)
    LinearLayout refreshLayout;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_withdrawal_list);
        ButterKnife.bind(this);
        initTitle("提现明细");

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // One list and adapter for the screen: a refresh replaces the rows, a load-more appends
        // the next page.
        mList = new ArrayList<>();
        withdrawalAdapter = new WithdrawalAdapter(R.layout.item_withdrawal_list, mList);
        mRecyclerView.setAdapter(withdrawalAdapter);
        initRefreshLayout();

        // The first load runs with pageNum 1 and isMore false, so it fills an empty list.
        initData();
        setListener();

    }

    private void setListener() {
        smrlWithdrawalList.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh starts over from page 1, and the response will clear the rows already
                // shown.
                pageNum = 1;
                isMore = false;
                initData();
            }
        });
        smrlWithdrawalList.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after the first page, pageNum becomes 2 and isMore true, so page 2's
                // rows are added below page 1's.
                pageNum++;
                isMore = true;
                initData();
            }
        });
    }

    private void initRefreshLayout() {
        smrlWithdrawalList.setEnableRefresh(true);
        smrlWithdrawalList.setEnableOverScrollDrag(false);
        smrlWithdrawalList.setEnableOverScrollBounce(false);
        // Load-more may trigger even when the rows don't fill the screen, so a short first page
        // can still be extended.
        smrlWithdrawalList.setEnableLoadMoreWhenContentNotFull(true);
        smrlWithdrawalList.setEnableLoadMore(true);
        // A rate of 0.5 makes load-more fire once the footer has been dragged to half its height.
        smrlWithdrawalList.setFooterTriggerRate(0.5F);
    }

    private void initData() {
        Call<ApiBean<Page<UserTakeMoney>>> call = SnsRepository.getInstance().getUserService().takeMoneyList(pageNum);
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Page<UserTakeMoney>>() {
            @Override
            public void onSuccess(@Nullable Page<UserTakeMoney> userTakeMoneyPage) {
                // A null page leaves mList unchanged, but the empty-state check below still runs
                // on the current list.
                if (userTakeMoneyPage != null) {
                    if (!isMore) {
                        // Clearing happens before addAll only on refresh, and each branch ends the
                        // matching indicator: finishRefresh for refresh, finishLoadMore for
                        // load-more.
                        mList.clear();
                        smrlWithdrawalList.finishRefresh();
                    } else {
                        smrlWithdrawalList.finishLoadMore();
                    }
                    mList.addAll(userTakeMoneyPage.getList());
                    withdrawalAdapter.notifyDataSetChanged();

                }

                // An empty list hides the whole refresh layout and shows llEmpty instead; any rows
                // bring the list back.
                if (mList.size() <= 0) {
                    llEmpty.setVisibility(View.VISIBLE);
                    smrlWithdrawalList.setVisibility(View.GONE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                    smrlWithdrawalList.setVisibility(View.VISIBLE);
                }

                // Logs every row in the whole list on each response, not just the new page.
                for (UserTakeMoney userTakeMoney : mList) {
                    KLog.i(LogTag.COMMON, userTakeMoney.getBankName() + userTakeMoney.getCtime() + userTakeMoney.getOptMoney());
                }
            }
        });


    }

    /**
     * Binds one withdrawal record per row: account holder name and account number, creation time,
     * and amount with "元" appended.
     */
    public class WithdrawalAdapter extends BaseQuickAdapter<UserTakeMoney, BaseViewHolder> {
        public WithdrawalAdapter(int layoutId, List<UserTakeMoney> list) {
            super(layoutId, list);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder helper, UserTakeMoney item) {
            helper.setText(R.id.tv_withdrawal_item_name, item.getBankRealName() + " " + item.getBankAccount())
                    .setText(R.id.tv_withdrawal_item_time, item.getCtime() + "")
                    .setText(R.id.tv_withdrawal_item_price, item.getOptMoney() + "元");

            // Status 0 shows "未转账" in one colour; any other status value shows "已转账" in another.
            if (item.getStatus() == 0) {
                helper.setText(R.id.tv_Status, "未转账");
                helper.setTextColor(R.id.tv_Status, getResources().getColor(R.color.read_dot_bg));
            } else {
                helper.setText(R.id.tv_Status, "已转账");
                helper.setTextColor(R.id.tv_Status, getResources().getColor(R.color.picture_color_bfe85d));
            }
        }


    }
}
