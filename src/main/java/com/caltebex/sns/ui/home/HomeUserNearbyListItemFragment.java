/*
 * Shows nearby users in an outer list of exactly two rows: row 0 is a banner carousel fed from the
 * app-wide sysOption, and row 1 holds a nested grid driven by HomeUserNearbyListItemAdapter over
 * MyAdapter's mDataSet. Pages come from nearGirl(time, mPage). A type 0 load replaces the data, as
 * on first load, pull to refresh or a tap on the empty view, and a type 1 load appends the next
 * page on load-more. Pull to refresh resets mPage to 1 and increments time, and load-more
 * increments mPage until totalPage is reached. The column count is static and becomes 3 when the
 * user's sex code is 2.
 */
package com.caltebex.sns.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.ui.WebViewActivity;
import com.caltebex.sns.ui.utils.DragLayout;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.ui.utils.RecyclerViewAtViewPager2;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;

import retrofit2.Call;

public class HomeUserNearbyListItemFragment extends Fragment {

    private static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * Being static, the count is shared by every fragment instance and by the static MyAdapter, so
     * a value set by onCreate or by the sex check carries over to later instances.
     */
    public static int mColumnCount = 2;
    private Context mContext;
    SmartRefreshLayout mRefreshLayout;
    /**
     * Pages are 1-based.
     */
    private int mPage = 1;
    /**
     * time goes with every request and is incremented on each pull to refresh.
     */
    private int time = 1;
    /**
     * totalPage stays 0 until the first reply, so a load-more before then takes the no-more branch
     * (0 <= 1).
     */
    private int totalPage;
    RecyclerViewAtViewPager2 recyclerView;
    private LinearLayout llEmpty;
    private DragLayout dl_dragLayout;
    private int intSex;
    private MyAdapter myAdapter;
    private List<UserInfo> mList = new ArrayList<>();

    /**
     * No arguments are set here, so onCreate leaves mColumnCount as it already is.
     */
    public static Fragment newInstance() {
        return new HomeUserNearbyListItemFragment();
    }

    @SuppressWarnings("unused")
    public static HomeUserNearbyListItemFragment newInstance(int columnCount) {
        HomeUserNearbyListItemFragment fragment = new HomeUserNearbyListItemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Bundle.getInt returns 0 for a missing key; newInstance(int) always puts the key.
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView must run first because it creates recyclerView, myAdapter, llEmpty and
        // mRefreshLayout, which the later steps use.
        View view = inflater.inflate(R.layout.fragment_home_user_nearby_list, container, false);
        mContext = view.getContext();
        initView(view);
        initMyUserInfoData();
        initRefreshLayout();
        initData(0);
        setListener();
        return view;
    }

    private void initData(int type) {
        // The request uses the values of time and mPage at the moment of the call.
        Call<ApiBean<Page<UserInfo>>> nearGirl = SnsRepository.getInstance().getUserListService().nearGirl(time, mPage);
        SnsRepository.getInstance().execute(nearGirl, new HttpCallBack<Page<UserInfo>>() {
            @Override
            public void onSuccess(Page<UserInfo> userInfoPage) {
                totalPage = userInfoPage.getTotalPage();
                KLog.i(LogTag.COMMON, "总页数" + totalPage + "页");

                // MyAdapter keeps its own copies through addAll, so clearing the previous page's
                // list does not empty the adapter.
                mList.clear();
                mList = userInfoPage.getList();
                // The empty view appears only on a type 0 load; an empty appended page leaves the
                // list showing.
                if (mList.size() == 0 && type == 0) {
                    llEmpty.setVisibility(View.VISIBLE);
                    dl_dragLayout.setVisibility(View.GONE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                    dl_dragLayout.setVisibility(View.VISIBLE);
                }
                KLog.i(LogTag.COMMON, "请求第" + mPage + "页" + mList.size() + "条数据新增");
                totalPage = userInfoPage.getTotalPage();
                // Setting the adapter on every full reload is what first attaches myAdapter, since
                // initView only creates it.
                if (type == 0) {
                    myAdapter.refreshItems(mList);
                    recyclerView.setAdapter(myAdapter);
                } else if (type == 1) {
                    myAdapter.addItems(mList);
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors are only logged; the list and empty view keep their current state.
                LogUtils.Logi("附近的人"+msg);
            }
        });
    }

    private void initView(View view) {
        dl_dragLayout = view.findViewById(R.id.dl_dragLayout);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);//设置为true，Adapter的数据改变时，Item大小不会改变,除非调用了notiflyDataChanged()
        recyclerView.setItemViewCacheSize(20);//将非显示部分缓存在RecyclerView中
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
        myAdapter = new MyAdapter(getActivity());
        // Stable ids must be set before the adapter is attached, which first happens in initData's
        // success callback.
        myAdapter.setHasStableIds(true);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        // A pull of half the header height is enough to trigger a refresh.
        mRefreshLayout.setHeaderTriggerRate(0.5f);
        mRefreshLayout.setFooterTriggerRate(0.5f); //底部刷新百分比
        llEmpty = view.findViewById(R.id.ll_empty);
        // Tapping the empty view reloads with the current mPage and time.
        llEmpty.setOnClickListener(v -> initData(0));
    }
    private void initMyUserInfoData() {
        // The value 3 is written to the static field, which the nested grid in MyAdapter also
        // reads.
        if (SnsRepository.getInstance().getUserSex() == 2) {
            mColumnCount = 3;
            intSex = 2;
        } else {
            intSex = 1;
        }
        // The outer list becomes a single-column vertical LinearLayoutManager, replacing the grid
        // set in initView; mColumnCount then matters only for the nested grid.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
    }
    private void initRefreshLayout() {
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);//是否在全部加载结束之后Footer跟随内容
    }
    private void setListener() {
        //刷新监听
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // The page is reset and time is bumped before the request, so the reload starts from
            // page 1.
            mPage = 1;
            time = time + 1;
            initData(0);
            // finishRefresh is called right away, not when the response arrives.
            refreshLayout.finishRefresh();//刷新成功的回调
        });
        //上拉加载更多
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            KLog.i(LogTag.COMMON, "总页数" + totalPage + "当前页" + mPage);
            //当前总页数和滚动到的页数对比，判断是否还有数据
            if (totalPage <= mPage) {
                KLog.i(LogTag.COMMON, "没有数据新增");
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            mPage++;
            KLog.i(LogTag.COMMON, "mPage:" + mPage);
            // The append happens later, in initData's success callback.
            initData(1);
            myAdapter.notifyDataSetChanged();
            refreshLayout.finishLoadMore();//加载完成的回调
        });
    }

    public static class MyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private HomeUserNearbyListItemAdapter adapter;
        List<UserInfo> mDataSet = new ArrayList<>();
        private int HOME_BANNER = 0;
        private int HOME_USERLIST = 1;
        Context mContext;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0)
                return HOME_BANNER;
            else
                return HOME_USERLIST;
        }

        private View getView(int layout_id) {
            return View.inflate(mContext, layout_id, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder holder = null;
            if (viewType == HOME_BANNER) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_banner, parent, false);
                holder = new BannerViewHolder(view);
            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.item_home_user_nearby_list, parent, false);
                holder = new MyViewHolder(view);
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof BannerViewHolder) {
                BannerViewHolder mHolder = (BannerViewHolder) holder;
                List<String> images = new ArrayList<>();
                // images and urls are filled in the same order, so a banner's click position picks
                // its matching open URL.
                images.add(SnsApplication.sysOption.getBanner1ImgUrl());
                images.add(SnsApplication.sysOption.getBanner2ImgUrl());
                List<String> urls = new ArrayList<>();
                urls.add(SnsApplication.sysOption.getBanner1OpenUrl());
                urls.add(SnsApplication.sysOption.getBanner2OpenUrl());
                LogUtils.Logi("轮播图1"+images.get(0));
                LogUtils.Logi("轮播图2"+images.get(1));
                LogUtils.Logi("轮播图3"+urls.get(0));
                LogUtils.Logi("轮播图4"+urls.get(1));
                mHolder.b_banner.setDelegate(new BGABanner.Delegate() {
                    @Override
                    public void onBannerItemClick(BGABanner banner, View itemView, Object model, int position) {
                        Intent intent = new Intent(mContext, WebViewActivity.class);
                        // position is the banner page index, which lines up with urls.
                        intent.putExtra(WebViewActivity.EXTRA_URL, urls.get(position));
                        intent.putExtra(WebViewActivity.EXTRA_TITLE, "净网行动");
                        mContext.startActivity(intent);
                    }
                });
                mHolder.b_banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
                    @Override
                    public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                        Glide.with(mContext)
                                .load(model)
                                .placeholder(R.mipmap.icon_loading)
                                .error(R.mipmap.icon_loading)
                                .dontAnimate()
                                .centerCrop()
                                .into(itemView);
                    }
                });

                // Tips are passed as null, so the banner shows images only.
                mHolder.b_banner.setData(images, null);

            } else {
                MyViewHolder mHolder = (MyViewHolder) holder;
                if (SnsRepository.getInstance().getUserSex() == 2) {
                    mColumnCount = 3;
                }
                mHolder.rv_user_list.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
                // A new inner adapter is built on every bind, sharing mDataSet, so a
                // notifyDataSetChanged from refreshItems or addItems rebinds row 1 with a fresh
                // grid over the updated list.
                adapter = new HomeUserNearbyListItemAdapter(mContext, mDataSet);
                mHolder.rv_user_list.setAdapter(adapter);
            }

        }

        /**
         * The items are copied into this adapter's own list, so later changes to the caller's list
         * do not reach it.
         */
        public void refreshItems(List<UserInfo> models) {
            mDataSet.clear();
            mDataSet.addAll(models);
            notifyDataSetChanged();
        }

        /**
         * Appends a page; the rebind of the grid row shows it.
         */
        public void addItems(List<UserInfo> models) {
            mDataSet.addAll(models);
            notifyDataSetChanged();
        }

        /**
         * No notify is sent, so the new item shows only after a later notify or rebind.
         */
        public void addItem(UserInfo model) {
            mDataSet.add(model);
        }

        public void deleteItem(int index) {
            mDataSet.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(0, mDataSet.size() - 1);
        }

        @Override
        public int getItemCount() {
            // The count stays 2 whatever the data holds, because all users live in the nested grid
            // of row 1.
            return 2;
        }


        public class MyViewHolder extends RecyclerView.ViewHolder {
            RecyclerViewAtViewPager2 rv_user_list;

            public MyViewHolder(View view) {
                super(view);
                rv_user_list = view.findViewById(R.id.rv_user_list);
            }
        }

        public class BannerViewHolder extends RecyclerView.ViewHolder {
            BGABanner b_banner;

            public BannerViewHolder(View view) {
                super(view);
                b_banner = view.findViewById(R.id.b_banner);
            }
        }
    }

}
