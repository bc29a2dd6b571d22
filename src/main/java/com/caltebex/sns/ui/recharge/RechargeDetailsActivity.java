/*
 * Shows paged record lists behind tabs. Each tab is an IntConsumer that fetches one page and turns
 * every record into a {title, time, amount} row. Selecting a tab makes its consumer the current
 * loader, empties the shared rows, and loads page 1. Pull-to-refresh asks the current loader for
 * page 1, and load-more asks for pageNum + 1. An answer is applied only if its consumer is still
 * the current loader. Answers fill rows, which is the adapter's backing list. initTabs must run
 * after tabLayout and the tab listener are set up, because adding the first tab selects it and
 * starts its first load.
 */
package com.caltebex.sns.ui.recharge;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.ConsumerDetail;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.PayDetail;
import com.caltebex.sns.data.http.service.PayService;
import com.caltebex.sns.ui.BaseActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;

import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * 充值明细：充值记录和消费记录两个标签，分页（下拉刷新第 1 页，上拉加载下一页），每行标题、时间、金额。
 */
public class RechargeDetailsActivity extends BaseActivity {
    protected static final int PAGE_SIZE = 20;
    /** each tab's loader of a page (from 1) */
    private final List<IntConsumer> tabs = new ArrayList<>();
    /**
     * Backing list of the adapter, shared by every tab. It is emptied on a tab switch and replaced
     * by each page-1 answer.
     */
    private final List<String[]> rows = new ArrayList<>();
    /**
     * The selected tab's consumer. Refresh gestures call it, and onSuccess compares against it to
     * drop answers from other tabs.
     */
    private IntConsumer loader;
    /**
     * Last page applied for the current tab. It is set even when that page is empty, so the next
     * load-more asks for the page after it.
     */
    private int pageNum;
    private TabLayout tabLayout;
    private SmartRefreshLayout refresh;
    private final BaseQuickAdapter<String[], BaseViewHolder> adapter = new BaseQuickAdapter<String[], BaseViewHolder>(R.layout.item_record, rows) {
        @Override
        protected void convert(@NonNull BaseViewHolder holder, String[] row) {
            // Row layout: index 0 is the title, 1 the time, 2 the amount.
            holder.setText(R.id.tv_record_title, row[0]).setText(R.id.tv_record_time, row[1]).setText(R.id.tv_record_amount, row[2]);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        initTitle("充值明细");
        RecyclerView list = findViewById(R.id.rv_records);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        refresh = findViewById(R.id.smrl_records);
        refresh.setOnRefreshListener(layout -> loader.accept(1));
        // For example, after pages 1 and 2 have arrived pageNum is 2, so load-more requests page
        // 3.
        refresh.setOnLoadMoreListener(layout -> loader.accept(pageNum + 1));
        tabLayout = findViewById(R.id.tl_records);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The loader is switched before the rows are cleared and the new load starts. That
                // way a late answer from the previous tab already fails the identity check in
                // onSuccess.
                loader = tabs.get(tab.getPosition());
                rows.clear();
                adapter.notifyDataSetChanged();
                loader.accept(1);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Must come last: addTab uses tabLayout, and the first tab added is selected, which calls
        // the listener registered above.
        initTabs();
    }

    protected void initTabs() {
        PayService payService = SnsRepository.getInstance().getPayService();
        // Recharge rows show the item name with its price divided by 100 in 元, the creation time,
        // and "+" diamonds. Consumption rows show the description, the time, and "-" diamonds.
        addTab("充值记录", page -> payService.getPayDetail(page, PAGE_SIZE), (PayDetail detail) -> new String[]{
                "充值" + detail.getName() + "（" + detail.getPrice() / 100 + "元）", detail.getCtime(), "+" + detail.getDiamonds() + "钻"});
        addTab("消费记录", page -> payService.getConsumerDetail(page, PAGE_SIZE), (ConsumerDetail detail) -> new String[]{
                detail.getDesc(), detail.getCtime(), "-" + detail.getDiamonds() + "钻"});
    }

    /**
     * A tab of the records the pages answer, each shown as its row {title, time, amount}. The first tab
     * added is selected and loaded.
     */
    protected <T> void addTab(String title, IntFunction<Call<ApiBean<Page<T>>>> pages, Function<T, String[]> row) {
        // An anonymous class rather than a lambda, so tabLoader() can return this exact consumer
        // for comparison with loader. Inside a lambda, this would be the activity.
        IntConsumer tabLoader = new IntConsumer() {
            @Override
            public void accept(int page) {
                SnsRepository.getInstance().execute(pages.apply(page), new HttpCallBack<Page<T>>() {
                    @Override
                    public void onSuccess(Page<T> data) {
                        // an answer for a tab that is no longer shown is dropped
                        if (loader != tabLoader()) {
                            return;
                        }
                        // Page 1 replaces the rows; any later page is appended to them.
                        if (page == 1) {
                            rows.clear();
                        }
                        for (T record : data.getList()) {
                            rows.add(row.apply(record));
                        }
                        pageNum = page;
                        adapter.notifyDataSetChanged();
                        // Both indicators are finished, because either gesture may have started
                        // this load.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // The empty view depends on all rows shown so far, not only this page.
                        findViewById(R.id.tv_records_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure, rows and pageNum stay as they were, so a retry asks for the
                        // same page. Error answers are not filtered by tab.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        ToastUtils.showShort(msg);
                    }
                });
            }

            private IntConsumer tabLoader() {
                return this;
            }
        };
        // The consumer is added to tabs before the tab is added to tabLayout. The first tab is
        // selected on addTab, and the listener immediately reads tabs.get(position).
        tabs.add(tabLoader);
        tabLayout.addTab(tabLayout.newTab().setText(title));
    }
}
