/*
 * Shows a refreshable, paged grid of other users from the server, choosing the list endpoint and
 * column count from the signed-in user's stored sex. onCreateView runs a fixed chain: initView,
 * then initMyUserInfoData sets intSex and the grid, initData(0) loads the first page, and
 * setListener hooks pull-to-refresh and load-more. mPage, time and totalPage are shared by those
 * listeners and the response callback, which either replaces or extends the adapter's rows.
 * MyAdapter binds each cell, opens the user's profile on tap, and offers a greeting button that
 * sends a random chat-up text over RongIM when the diamond balance allows.
 */
package com.caltebex.sns.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.ChatUpText;
import com.caltebex.sns.data.http.model.Page;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.ui.UserInfo.UserInfoActivity;
import com.caltebex.sns.ui.init.InitCertificationActivity;
import com.caltebex.sns.ui.utils.DragLayout;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.caltebex.sns.ui.utils.RecyclerViewAtViewPager2;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.rong.imkit.RongIM;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * Holds the paging counters and the one adapter for this grid; newInstance passes no arguments, so
 * mColumnCount keeps its default unless initMyUserInfoData changes it.
 */
public class HomeUserListItemFragment extends Fragment {

    public static final String TAG = "HomeUserListItemFragment";
    /**
     * Starts at 2 columns; onCreate overwrites it from ARG_COLUMN_COUNT when arguments exist, and
     * initMyUserInfoData sets 3 when the stored sex is 2.
     */
    private int mColumnCount = 2;
    /**
     * Taken from the inflated view in onCreateView before any init step, since initView and
     * initMyUserInfoData build layout managers with it.
     */
    private Context mContext;

    private MyAdapter myAdapter;
    private LinearLayout llEmpty;
    SmartRefreshLayout mRefreshLayout;
    private ClassicsHeader ch_ClassicsHeader;
    private ClassicsFooter cf_classics_footer;
    RecyclerViewAtViewPager2 recyclerView;

    private DragLayout dl_dragLayout;
    /**
     * 1-based page sent with each list request; refresh resets it to 1 and load-more raises it
     * before requesting.
     */
    private int mPage = 1;
    /**
     * Counter sent with every list request; each pull-to-refresh increments it and nothing resets
     * it.
     */
    private int time = 1;
    /**
     * Page count from the latest response; load-more compares it with mPage to decide whether to
     * request again.
     */
    private int totalPage;
    /**
     * Set to 1 or 2 by initMyUserInfoData; initData picks the list endpoint from it.
     */
    private int intSex;
    /**
     * Holds only the latest page returned; the adapter copies rows into its own list, so replacing
     * this reference never changes what is shown.
     */
    private List<UserInfo> mList = new ArrayList<>();

    /**
     * Read in onCreate only; newInstance never sets it.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";

    public static Fragment newInstance() {
        return new HomeUserListItemFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_home_user_list, container, false);

        mContext = view.getContext();
        // initView goes first because the later steps touch recyclerView, mRefreshLayout and
        // myAdapter, which it creates.
        initView(view);
        initMyUserInfoData();
        initRefreshLayout();
        initData(0);
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * type 0 replaces the whole grid and reattaches the adapter; type 1 appends the fetched
     * page. The endpoint depends on intSex, so initMyUserInfoData must run before this. The list
     * request sends both the time counter and mPage.
     */
    private void initData(int type) {
        Call<ApiBean<Page<UserInfo>>> call;
        // Any stored sex other than 2 leaves intSex at 1, so those users get the zhuboList2
        // endpoint.
        if (intSex == 1) {
            call = SnsRepository.getInstance().getUserListService().zhuboList2(time, mPage);
            Call<ApiBean<UserBalance>> balanceCall = SnsRepository.getInstance().getUserService().balance();
            SnsRepository.getInstance().execute(balanceCall, new HttpSuccessCallBack<UserBalance>() {
                @Override public void onSuccess(UserBalance t) {
                }
            });

        } else {
            // intSex 2 users get userList2 together with the 3-column grid.
            call = SnsRepository.getInstance().getUserListService().userList2(time, mPage);
        }

        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Page<UserInfo>>() {
            @Override public void onSuccess(Page<UserInfo> page) {
                // Stored before the rows are handled so the next load-more check sees the new
                // count.
                totalPage = page.getTotalPage();
                KLog.i(LogTag.COMMON, "总页数" + totalPage + "页");
                mList.clear();
                // The reference now points at the response list; refreshItems and addItems copy
                // from it.
                mList = page.getList();

                // 0表示默认界面
                if (mList.size() == 0 && type == 0) {
                    // Only a first-page (type 0) load with no rows shows the empty view; an empty
                    // appended page keeps the grid visible.
                    llEmpty.setVisibility(View.VISIBLE);
                    dl_dragLayout.setVisibility(View.GONE);
                } else {
                    llEmpty.setVisibility(View.GONE);
                    dl_dragLayout.setVisibility(View.VISIBLE);
                }

                KLog.i(LogTag.COMMON, "请求第" + mPage + "页" + mList.size() + "条数据新增");
                totalPage = page.getTotalPage();

                // Example: after 40 rows are shown, a refresh returning 20 rows leaves 20, while a
                // load-more returning 20 rows leaves 60.
                if (type == 0) {
                    myAdapter.refreshItems(mList);
                    // initView creates the adapter but never attaches it, so the grid has no
                    // adapter until the first type 0 response lands here.
                    recyclerView.setAdapter(myAdapter);
                } else if (type == 1) {
                    myAdapter.addItems(mList);
                }
            }
        });
    }

    private void initView(View view) {
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen cells bound so short scrolls back need no rebinding.
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));

        myAdapter = new MyAdapter(getActivity());
        // Stable ids come from getItemId, which returns the row position.
        myAdapter.setHasStableIds(true);

        dl_dragLayout = view.findViewById(R.id.dl_dragLayout);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setHeaderTriggerRate(0.5f);  //设置 Header 触发的滚动的百分比
        // Same 0.5 trigger rate as the header, applied to the load-more footer.
        mRefreshLayout.setFooterTriggerRate(0.5f);
        llEmpty = view.findViewById(R.id.ll_empty);
        // Tapping the empty view repeats a full type 0 load with the current mPage and time.
        llEmpty.setOnClickListener(v -> initData(0));

        ch_ClassicsHeader = view.findViewById(R.id.ch_ClassicsHeader);
        cf_classics_footer = view.findViewById(R.id.cf_classics_footer);
    }

    private void initMyUserInfoData() {

        // Sex comes from the repository's stored value, not from a network call; 2 switches to
        // three columns, anything else keeps the current count.
        int userSex = SnsRepository.getInstance().getUserSex();
        if (userSex == 2) {
            mColumnCount = 3;
            intSex = 2;
        } else {
            intSex = 1;
        }

        // Replaces the layout manager set in initView because mColumnCount may have changed above.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
    }

    private void initRefreshLayout() {
        // Rebound animation runs for 500 ms.
        mRefreshLayout.setReboundDuration(500);
        // Returning true marks each touch delivered to this listener as consumed, so the layout's
        // own onTouchEvent is not called for it.
        mRefreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    private void checkInitSex() {
        int userSex = SnsRepository.getInstance().getUserSex();
        Call<ApiBean<UserInfo>> call = SnsRepository.getInstance().getUserService().myUserInfoSimple();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<UserInfo>() {
            @Override public void onSuccess(UserInfo t) {
                int verifyIdcard = t.getVerifyIdcard();
                int userCertify = t.getUserCertify();
                int verifyMobile = t.getVerifyMobile();
                KLog.i(LogTag.COMMON, "请求性别" + userSex);
                if (userSex == 2 && (verifyIdcard == 0 || userCertify == 0 || verifyMobile == 0)) {
                    KLog.i(LogTag.COMMON, "是否验证" + verifyIdcard);
                    startActivity(new Intent(getContext(), InitCertificationActivity.class));
                }
            }
        });
    }


    private void setListener() {
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Refresh restarts at page 1 and bumps time, so the server receives a new time value
            // with each refresh.
            mPage = 1;
            time++;
            initData(0);
            // The header closes as soon as the request is queued, not when the response arrives.
            refreshLayout.finishRefresh();
        });

        // totalPage is 0 until the first response arrives. Once no-more-data is marked, no
        // further page is requested.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            KLog.i(LogTag.COMMON, "总页数" + totalPage + "当前页" + mPage);
            // Example: with totalPage 3, mPage 3 stops here, while mPage 2 becomes 3 and requests
            // that page.
            if (totalPage <= mPage) {
                KLog.i(LogTag.COMMON, "没有数据新增");
                refreshLayout.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                return;
            }
            mPage++;
            KLog.i(LogTag.COMMON, "mPage:" + mPage);
            initData(1);
            // Runs before the response arrives; addItems notifies again once the new rows are
            // appended.
            myAdapter.notifyDataSetChanged();

            // Like refresh, the footer closes right after the request is queued.
            refreshLayout.finishLoadMore();
        });
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Static adapter that keeps its own copy of the rows; mContext is the hosting activity and is
     * used for inflation, image loading and opening chats.
     */
    public static class MyAdapter extends RecyclerView.Adapter {
        /**
         * Rows in display order; position i binds mDataSet.get(i).
         */
        List<UserInfo> mDataSet = new ArrayList<>();
        Context mContext;
        private int HOME_BANNER = 0;
        private int HOME_USERLIST = 1;

        public MyAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 reports HOME_BANNER and every other position HOME_USERLIST.
            int itemType = HOME_USERLIST;
            switch (position) {
                case 0:
                    itemType = HOME_BANNER;
                    break;
                default:
                    break;
            }
            return itemType;
        }

        private View getView(int layoutResId) {
            return View.inflate(mContext, layoutResId, null);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView;
            // Both branches inflate item_home_list into a MyViewHolder, so the view type only
            // selects which branch runs.
            if (viewType == HOME_BANNER) {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_list, parent, false);
            } else {
                itemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_list, parent, false);
            }
            return new MyViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates MyViewHolder.
            MyViewHolder mHolder = (MyViewHolder) holder;
            //网络数据
            UserInfo itemBean = mDataSet.get(position);
            mHolder.tvName.setText(itemBean.getNickName());
            mHolder.tvAge.setText(itemBean.getAge() + "岁");
            // A null status clears the text so a recycled cell does not keep the previous user's
            // status.
            if (itemBean.getOnlineDesc() != null) {
                mHolder.tvStatus.setText(itemBean.getOnlineDesc());
            } else {
                mHolder.tvStatus.setText("");
            }

            // A recycled cell starts without the level a previous user showed.
            mHolder.iv_level.setVisibility(View.GONE);
            mHolder.iv_level.setBackgroundResource(0);
            mHolder.tv_level.setVisibility(View.GONE);
            //土豪等级
            if (itemBean.getTuhaoLevel() != 0) {
                KLog.i(LogTag.COMMON,"有土豪等级");
                mHolder.iv_level.setVisibility(View.VISIBLE);
                // Example: tuhao level 5 uses ms_level_icon, 15 uses ms_level_icon2, and 20 or
                // higher uses ms_level_icon3.
                if (itemBean.getTuhaoLevel() < 10) {
                    mHolder.iv_level.setBackgroundResource(R.drawable.ms_level_icon);
                } else if (itemBean.getTuhaoLevel() < 20) {
                    mHolder.iv_level.setBackgroundResource(R.drawable.ms_level_icon2);
                } else {
                    mHolder.iv_level.setBackgroundResource(R.drawable.ms_level_icon3);
                }
                mHolder.tv_level.setVisibility(View.VISIBLE);
                mHolder.tv_level.setText(""+itemBean.getTuhaoLevel());
            }
            //魅力等级
            if (itemBean.getMeiliLevel() != 0) {
                // The charm level overwrites tv_level's text, so with tuhao 12 and charm 3 the
                // cell shows the ms_level_icon2 background with the number 3.
                KLog.i(LogTag.COMMON,"有魅力等级");
                mHolder.iv_level.setVisibility(View.VISIBLE);
                mHolder.tv_level.setVisibility(View.VISIBLE);
                mHolder.tv_level.setText(""+itemBean.getMeiliLevel());
            }

            // A null city turns INVISIBLE rather than GONE, so the row keeps its layout space.
            if (itemBean.getCity() != null) {
                mHolder.tvCity.setText(itemBean.getCity());
                mHolder.tvCity.setVisibility(View.VISIBLE);
            } else {
                mHolder.tvCity.setVisibility(View.INVISIBLE);
            }

            GlideUtils.load250X(mContext, itemBean.getHeadImgUrl(), mHolder.ivHeader);

            if (itemBean.getIsVideo() == 1) {
                mHolder.ivVideo.setVisibility(View.VISIBLE);
            } else {
                mHolder.ivVideo.setVisibility(View.INVISIBLE);
            }
            if (itemBean.getIsVoice() == 1) {
                mHolder.ivVoice.setVisibility(View.VISIBLE);
            } else {
                mHolder.ivVoice.setVisibility(View.INVISIBLE);
            }
            // Only when the viewer's stored sex is 1 is the greeting button made visible here;
            // otherwise its visibility stays as it already was.
            if (SnsRepository.getInstance().getUserSex() == 1) {
                mHolder.tvAccost.setVisibility(View.VISIBLE);
            }

            KLog.i(TAG, "是否搭讪此人：" + itemBean.getIsChatUp());

            // Rows already greeted show the private-chat style and label instead of the greeting
            // one.
            if (itemBean.getIsChatUp() == 1) {
                mHolder.tvAccost.setBackgroundResource(R.drawable.bg_status_layout_offline);
                mHolder.tvAccost.setText("私聊");
                mHolder.tvAccost.setOnClickListener(null);
            } else {
                mHolder.tvAccost.setBackgroundResource(R.drawable.bg_auto_chat_close);
                mHolder.tvAccost.setText("搭讪");
            }

            KLog.i("--HomeList","地址标签名："+itemBean.getTagName()+"标签地址："+itemBean.getTagImgUrl());

            // Only rows whose isFollow is not 1 set iv_tag here; an empty or null tag URL hides
            // it.
            if(itemBean.getIsFollow()!=1){
                if(!TextUtils.isEmpty(itemBean.getTagImgUrl())){
                    GlideUtils.loadView(mContext,itemBean.getTagImgUrl(), mHolder.iv_tag);
                    mHolder.iv_tag.setVisibility(View.VISIBLE);
                }else{
                    mHolder.iv_tag.setVisibility(View.GONE);
                }
            }


            // The click checks getIsChatUp at click time, so after a successful greeting a tap
            // opens the chat even without rebinding.
            mHolder.tvAccost.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Opens a private RongIM conversation keyed by the row's userId, titled with
                    // the nickname.
                    if (itemBean.getIsChatUp() == 1) {
                        //已搭讪
                        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, itemBean.getUserId(), itemBean.getNickName());
                    } else {
                        //未搭讪，执行发送操作，显示私聊
                        TextView textView = (TextView) v;

                        // Greeting runs as a chain of three async steps: fetch chat-up texts, then
                        // check the balance, then send the message.
                        Call<ApiBean<List<ChatUpText>>> call = SnsRepository.getInstance().getUserListService()
                                .chatUpTextList();
                        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<List<ChatUpText>>() {
                            @Override public void onSuccess(List<ChatUpText> t) {
                                // A null or empty text list ends the flow without sending anything
                                // or showing a message.
                                if (t == null || t.size() <= 0) {
                                    return;
                                }

                                // nextInt(size) returns 0 to size-1, so with 4 texts any of
                                // indices 0 to 3 is chosen.
                                String sayHello = t.get(new Random().nextInt(t.size())).getText();

                                Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
                                //获取余额去做关联请求发消息
                                Call<ApiBean<UserBalance>> balanceCall = SnsRepository.getInstance().getUserService().balance();
                                // The balance request is nested inside the texts callback, so
                                // sending waits for both responses.
                                SnsRepository.getInstance().execute(balanceCall, new HttpSuccessCallBack<UserBalance>() {
                                    @Override public void onSuccess(UserBalance t) {
                                        //有余额就发，没有就不给发
                                        if (t.getDiamonds() >= 2 || t.getDiamonds2() >= 2) {
                                            // Sending needs at least 2 in either diamond field;
                                            // balances 1 and 3 pass, while 1 and 1 show the
                                            // recharge toast.
                                            TextMessage textMessage = TextMessage.obtain(sayHello);
                                            Message message = Message.obtain(itemBean.getUserId(), conversationType, textMessage);
                                            RongIMClient.getInstance().sendMessage(message, null, null, new IRongCallback.ISendMessageCallback() {
                                                @Override public void onAttached(Message message) {

                                                }

                                                // On success the row is marked greeted, restyled,
                                                // and its button rebound straight to the chat.
                                                @Override public void onSuccess(Message message) {
                                                    ToastUtils.showLong("搭讪成功");
                                                    // Updating the shared UserInfo makes later bindings
                                                    // of this row show the private-chat state.
                                                    itemBean.setIsChatUp(1);
                                                    v.setBackgroundResource(R.drawable.bg_status_layout_offline);
                                                    textView.setText("私聊");
                                                    mHolder.tvAccost.setOnClickListener(new View.OnClickListener() {
                                                        @Override public void onClick(View v) {
                                                            RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.PRIVATE, itemBean.getUserId(), itemBean.getNickName());
                                                        }
                                                    });
                                                }

                                                @Override public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                                                }
                                            });
                                        } else {
                                            ToastUtils.showLong("钻石余额不足，请充值");
                                            return;
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count is just the data size; position 0 is a data row that is only typed
            // HOME_BANNER.
            return mDataSet.size();
        }

        /**
         * Looks up its views once and registers one click listener per holder for its whole life.
         */
        public class MyViewHolder extends RecyclerView.ViewHolder {
            //名字
            TextView tvName;
            //头像
            QMUIRadiusImageView2 ivHeader;
            //年龄
            TextView tvAge;
            //城市
            TextView tvCity;
            // 视频icon
            ImageView ivVideo;
            // 语音icon
            ImageView ivVoice;
            // 状态
            TextView tvStatus;
            // 搭讪按钮
            TextView tvAccost;
            //防止短时间内多次点击
            long lastTime = 0;
            //土豪等级
            ImageView iv_level;

            TextView tv_level;
            //小标签显示
            ImageView iv_tag;

            public MyViewHolder(View view) {
                super(view);
                tvName = view.findViewById(R.id.tvName);
                ivHeader = view.findViewById(R.id.ivHeader);
                tvAge = view.findViewById(R.id.tvAge);
                tvCity = view.findViewById(R.id.tvCity);
                ivVideo = view.findViewById(R.id.ivVideo);
                ivVoice = view.findViewById(R.id.ivVoice);
                tvStatus = view.findViewById(R.id.tvStatus);
                tvAccost = view.findViewById(R.id.tv_accost);
                iv_level = view.findViewById(R.id.iv_level);
                tv_level = view.findViewById(R.id.tv_level);
                iv_tag = view.findViewById(R.id.iv_tag);
                // lastTime starts at 0, so the first tap passes; taps at 5000 and 5600 ms ignore
                // the second, and one at 6100 ms is accepted.
                view.setOnClickListener((View v) -> {
                    long now = System.currentTimeMillis();
                    if (now - lastTime < 1000) return;
                    lastTime = now;

                    // getLayoutPosition is read at click time, so the tap maps to the row
                    // currently shown in this holder.
                    UserInfo itemBean = mDataSet.get(getLayoutPosition());
                    // The reported action depends on the tapped user's sex, not the viewer's.
                    String action = itemBean.getSex() == 2 ? "index_girl" : "index_boy";
                    Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserListService()
                            .click(action, itemBean.getId(), itemBean.getTuiJianId());

                    // The click report's result is not waited for; the profile opens right away.
                    SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                        @Override public void onSuccess(Boolean t) {
                        }
                    });

                    Intent intent = new Intent();
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than an activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("userId", itemBean.getUserId());
                    intent.setClass(mContext, UserInfoActivity.class);
                    SnsApplication.getContext().startActivity(intent);

                    // Logs the profile-open event with the tapped user's id.
                    SnsRepository.getInstance().postClickLog("action_index_userinfo_click", itemBean.getUserId());
                });
            }
        }

        @Override
        public long getItemId(int position) {
            // The id equals the position, so an item's id changes whenever rows before it are
            // added or removed.
            return position;
        }

        /**
         * Replaces every row with a copy of the given list and redraws the whole grid.
         */
        public void refreshItems(List<UserInfo> items) {
            mDataSet.clear();
            mDataSet.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * This appends a page and shows its rows.
         */
        public void addItems(List<UserInfo> items) {
            mDataSet.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Does not notify the adapter, so the new row appears only after a later notify call.
         */
        public void addItem(UserInfo item) {
            mDataSet.add(item);
        }

        /**
         * Removes the row and animates its removal; an index outside 0 to size-1 throws
         * IndexOutOfBoundsException.
         */
        public void deleteItem(int index) {
            mDataSet.remove(index);
            notifyItemRemoved(index);
            notifyItemRangeChanged(0, mDataSet.size() - 1);
        }
    }
}
