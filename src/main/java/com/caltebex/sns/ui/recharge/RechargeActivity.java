/*
 * Shows the user's diamond balance, profile, a paged grid of recharge products and the enabled
 * payment methods, and turns a chosen product into a WeChat or Alipay order. onCreate starts
 * independent server requests for the profile, the payment switches, the balance and the product
 * list. Each callback fills its own part of the screen, and the pay-type callback builds the
 * payment choice and the confirm handler through initView. The product grid and the pay-method
 * rows share productId and payStyle, which the confirm handler reads when it places an order along
 * with the install channel data reported by OpenInstall. The balance is fetched again after an
 * Alipay success and on every resume after the first.
 */
package com.caltebex.sns.ui.recharge;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.PayType;
import com.caltebex.sns.data.http.model.Product;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.http.model.WxPayInfo;
import com.caltebex.sns.event.PaySuccessEvent;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.utils.GlideUtils;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.utils.WXPayUtils;
import com.caltebex.sns.utils.alipay.Pay;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.gcssloop.widget.PagerGridLayoutManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * The annotated view fields are filled by ButterKnife in onCreate and stay null until
 * ButterKnife.bind runs. mRecyclerView and the two lower-case pay-row fields are looked up by hand
 * inside network callbacks instead.
 */
public class RechargeActivity extends BaseActivity {

    @BindView(R.id.recharge_my_diamond)
    TextView     rechargeMyDiamond;
    @BindView(R.id.recharge_top_bar)
    QMUITopBarLayout rechargeTopBar;
    RecyclerView   mRecyclerView;
    RechargeListAdapter mRechargeListAdapter;
    @BindView(R.id.recharge_diamond_ico)
    ImageView      rechargeDiamondIco;
    @BindView(R.id.recharge_diamond_userId)
    TextView      rechargeDiamondUserId;
    @BindView(R.id.recharge_diamond_nickName)
    TextView      rechargeDiamondNickName;
    /**
     * Holds the last balance received by initBalanceData; its diamond count is what
     * rechargeMyDiamond shows.
     */
    UserBalance mUserBalance;
    /**
     * Holds the product list from the server. Adapter positions match list positions, so a click
     * position indexes this list directly.
     */
    List<Product> mList;
    Context       mContext;
    @BindView(R.id.recharge_diamond_wechat)
    LinearLayout  rechargeDiamondWechat;
    @BindView(R.id.recharge_diamond_zfb)
    LinearLayout  rechargeDiamondZfb;
    //充值类型
    private int                      payStyle                    = 0;
    @BindView(R.id.recharge_diamond_wechat_select)
    ImageView     rechargeDiamondWechatSelect;
    @BindView(R.id.recharge_diamond_zfb_select)
    ImageView     rechargeDiamondZfbSelect;
    @BindView(R.id.recharge_diamond_info_layout)
    ConstraintLayout      rechargeDiamondInfoLayout;
    @BindView(R.id.fragment_recharge_diamond_sure)
    TextView                   fragmentRechargeDiamondSure;
    QMUITipDialog tipDialog;
    /**
     * Id of the product the next order is placed for. It stays 0 until the product list arrives,
     * is then set to the preselected product, and changes on each grid click.
     */
    private int productId;
    private LinearLayout                        recharge_diamond_wechat;
    private LinearLayout                        recharge_diamond_zfb;
    private int     wxPaySwitchStatus    = 0;//微信支付开启标志:0为不显示,1为显示
    private int     aliPaySwitchStatus   = 0;//支付宝支付开启标志:0为不显示,1为显示
    /**
     * WeChat app id from the pay-type response, sent back to the server with each WeChat order.
     */
    private String wxAppId;
    private boolean isOnCreate           = true;//用来屏蔽第一次进入时重复调用initBalanceData方法
    /**
     * Channel and custom data from OpenInstall. Both are null until its install callback runs, and
     * they are passed to both order requests as they stand.
     */
    private String channelCode;
    private String bindData;
    @BindView(R.id.tv_service)
    TextView tvService;
    /**
     * Time in milliseconds of the last accepted confirm click, used to drop clicks within two
     * seconds of it. Because it starts at 0, the first click always gets through.
     */
    private long firstTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        // Must come after setContentView, because it looks up every bound id in the inflated
        // layout.
        ButterKnife.bind(this);
        isNotTitle(true);

        // Requests install attribution asynchronously. The result only fills channelCode and
        // bindData, so an order placed before it arrives sends them as null.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                //获取渠道数据
                channelCode = appData.getChannel();

                //获取自定义数据
                bindData = appData.getData();
            }
        });


        // mContext is set before the requests below because the confirm handler and the adapter
        // use it. The four requests are independent and may complete in any order.
        mContext = this;
        initTopBar();
        initData();
        initBalanceData();
        initProductListData();
        // Registered so onEventMainThread receives PaySuccessEvent; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }
    /**
     * Loads the short profile for the header and the pay-method switches. Only the pay-type
     * callback calls initView, so the pay rows and the confirm button do nothing until that
     * response succeeds.
     */
    private void initData(){
        Call<ApiBean<UserInfo>> call = SnsRepository.getInstance().getUserService().myUserInfoSimple();
        SnsRepository.getInstance().execute(call, new HttpCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                KLog.i(LogTag.COMMON, "头像地址" + userInfo.getHeadImgUrl());
                // The head image URL is parsed into a Uri and loaded into the avatar view using
                // the application context.
                GlideUtils.load(getApplicationContext(), Uri.parse(userInfo.getHeadImgUrl()), rechargeDiamondIco);
                rechargeDiamondNickName.setText("昵称：" + userInfo.getNickName());
                rechargeDiamondUserId.setText("ID:" + userInfo.getId());
            }
        });

        Call<ApiBean<PayType>> payTypeCall = SnsRepository.getInstance().getPayService().payType();
        SnsRepository.getInstance().execute(payTypeCall, new HttpCallBack<PayType>() {
            @Override
            public void onSuccess(PayType payType) {
                wxPaySwitchStatus = payType.getWxPay();
                aliPaySwitchStatus = payType.getAliPay();
                wxAppId = payType.getWxPayAppId();
                // initView runs only after the switches and app id are stored, because it reads
                // them to decide which rows to show and whether to wire the confirm button.
                initView();
                KLog.i(LogTag.COMMON,"aliPay:"+payType.getAliPay()+" wxPay:"+payType.getWxPay()+"wxAppId"+payType.getWxPayAppId());
            }
        });
    }
    /**
     * 页面初始化
     * <p>
     * 1、设置微信、支付宝按键的点击监听
     * 2、包含默认选中哪一个，选中直角符号表示
     * 3、跳转到第三方APP进行支付
     */
    private void initView() {
        // Each pay row is made visible and clickable only when its switch is 1. A row whose switch
        // is 0 keeps the visibility the layout gives it.
        recharge_diamond_wechat = findViewById(R.id.recharge_diamond_wechat);
        recharge_diamond_zfb = findViewById(R.id.recharge_diamond_zfb);
        if (wxPaySwitchStatus == 1) {
            recharge_diamond_wechat.setVisibility(View.VISIBLE);
            // Selecting WeChat sets payStyle to 0 and swaps the check images so only the WeChat
            // check is shown.
            recharge_diamond_wechat.setOnClickListener(v -> {
                payStyle = 0;
                if (recharge_diamond_zfb != null) {
                    rechargeDiamondZfbSelect.setImageResource(R.drawable.shape_recharge_unchoose);
                }
                rechargeDiamondWechatSelect.setImageResource(R.mipmap.recharge_choose_circle);
            });
        }

        if (aliPaySwitchStatus == 1) {
            recharge_diamond_zfb.setVisibility(View.VISIBLE);
            recharge_diamond_zfb.setOnClickListener(v -> {
                payStyle = 1;
                if (rechargeDiamondWechatSelect != null) {
                    rechargeDiamondWechatSelect.setImageResource(R.drawable.shape_recharge_unchoose);
                }
                rechargeDiamondZfbSelect.setImageResource(R.mipmap.recharge_choose_circle);
            });
        }
        // payStyle starts at 0 (WeChat), so when only Alipay is on it is switched to 1 and its
        // check is shown; otherwise the confirm click would try WeChat. With both methods on,
        // payStyle stays 0.
        if (wxPaySwitchStatus == 0 & aliPaySwitchStatus == 1) {
            payStyle = 1;
            recharge_diamond_zfb.setVisibility(View.VISIBLE);
            rechargeDiamondZfbSelect.setImageResource(R.mipmap.recharge_choose_circle);
        }
        // The confirm handler is attached only when at least one method is on; with both switches
        // at 0 the button gets no listener here.
        if (aliPaySwitchStatus == 1 || wxPaySwitchStatus == 1) {
            fragmentRechargeDiamondSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Debounce example: with firstTime at 10000, a click at 11500 is dropped (1500
                    // < 2000), while a click at 12100 is accepted and becomes the new firstTime.
                    long secondTime = System.currentTimeMillis();
                    if (secondTime - firstTime < 2000) {
                        return;
                    }
                    //如果两次点击的时间差大于两秒,更新firstTime的值
                    firstTime = secondTime;
                    // The loading dialog is dismissed on each path below: request success, request
                    // error, or the payment app not being installed.
                    showLoading();
                    // Only 0 and 1 are ever assigned to payStyle, by the row clicks and by
                    // initView.
                    switch (payStyle) {
                        case 0:
                            if (isWeixinAvilible(mContext)) {
                                // The server creates the WeChat order for the chosen product and
                                // returns the fields passed to the builder below.
                                Call<ApiBean<WxPayInfo>> call = SnsRepository.getInstance().getPayService().wxpay2(wxAppId, productId, channelCode, bindData);

                                SnsRepository.getInstance().execute(call, new HttpCallBack<WxPayInfo>() {
                                    @Override
                                    public void onSuccess(WxPayInfo wxPay) {
                                        dismissLoading();
                                        OpenInstall.reportEffectPoint("WxOrder", 1);
                                       // The server's fields go into the builder unchanged, except
                                       // the timestamp, which is turned into a string by
                                       // concatenation. No result callback is given here; the
                                       // balance is refreshed by onResume when this activity
                                       // returns to the foreground.
                                       new WXPayUtils.WXPayBuilder().setAppId(wxPay.getAppid())
                                                 .setPartnerId(wxPay.getPartnerid())
                                                 .setPrepayId(wxPay.getPrepayid())
                                                 .setNonceStr(wxPay.getNoncestr())
                                                 .setTimeStamp("" + wxPay.getTimestamp())
                                                 .setSign(wxPay.getSign())
                                                 .build().toWXPayNotSign(mContext);

                                    }

                                    @Override
                                    public void onError(int code, String errMsg) {
                                        dismissLoading();
                                        LogUtils.Logi("ErrCOde" + errMsg);
                                        ToastUtils.showLong(errMsg);
                                    }
                                });
                            } else {
                                dismissLoading();
                                ToastUtils.showLong("暂未安装微信");
                            }
                            break;
                        case 1:
                            if (isAliPayInstalled(mContext)) {
                                // For Alipay the server returns an order string, which is handed
                                // as-is to Pay.toAliPay.
                                Call<ApiBean<String>> call = SnsRepository.getInstance().getPayService().alipay(productId, channelCode, bindData);
                                SnsRepository.getInstance().execute(call, new HttpCallBack<String>() {
                                    @Override
                                    public void onSuccess(String alipay) {
                                        dismissLoading();
                                        OpenInstall.reportEffectPoint("AliOrder", 1);
                                        // Pay is obtained with this activity. Its listener shows a
                                        // toast for each outcome and reloads the balance only on
                                        // success.
                                        Pay.getIntance(RechargeActivity.this).toAliPay(alipay, new Pay.AliPayListener() {
                                            @Override
                                            public void onPaySuccess() {
                                                OpenInstall.reportEffectPoint("AliPaySuccess", 1);
                                                ToastUtils.showLong("支付成功");
                                                initBalanceData();
                                                //显示充值成功，并重新请求钻石数量（初始化BalanceData）
                                            }

                                            @Override
                                            public void onPayError(int code, String msg) {
                                                ToastUtils.showLong(msg);
                                            }

                                            @Override
                                            public void onPayCancel() {
                                                ToastUtils.showLong("取消支付");
                                            }
                                        });
                                    }

                                    @Override
                                    public void onError(int code, String errMsg) {
                                        dismissLoading();
                                        ToastUtils.showLong(errMsg);
                                    }
                                });
                            } else {
                                dismissLoading();
                                ToastUtils.showLong("暂未安装支付宝");
                            }
                            break;
                    }
                }
            });
        }

    }

    private void initProductListData() {
        Call<ApiBean<List<Product>>> call = SnsRepository.getInstance().getProductService().list();
        SnsRepository.getInstance().execute(call, new HttpCallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> products) {
                // A null list leaves the grid without an adapter. An empty list still gets an
                // adapter with zero items, and productId keeps its previous value.
                if (products != null) {
                    mRecyclerView = findViewById(R.id.rv_recharge_list);
                    mList = products;
                    // Picks the product to preselect: the first item by default, then the last
                    // item whose isDefault is 1, since the loop does not stop at a match. For
                    // isDefault values 0, 1, 1 the result is index 2 and that item's id.
                    int defaultIndex = 0;
                    if (mList.size() > 0) {
                        productId = mList.get(0).getId();
                        for (int i = 0; i < mList.size(); i++) {
                            if (mList.get(i).getIsDefault() == 1) {
                                productId = mList.get(i).getId();
                                defaultIndex = i;
                            }
                        }
                    }
                    // Lays out pages of three rows by three columns, paging vertically.
                    mRecyclerView.setLayoutManager(new PagerGridLayoutManager(3, 3, PagerGridLayoutManager.VERTICAL));
                    // The adapter gets the same index that set productId, so the highlighted cell
                    // and the order target start in step.
                    mRechargeListAdapter = new RechargeListAdapter(mList, mContext, defaultIndex);
                    mRechargeListAdapter.setOnItemClickListener(new RechargeListAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            // Keeps the highlight and productId in step so the highlighted product
                            // is the one ordered.
                            mRechargeListAdapter.setSelectedIndex(position);
                            productId = mList.get(position).getId();
                        }
                    });
                    mRecyclerView.setAdapter(mRechargeListAdapter);
                }
            }
        });
    }

    /**
     * Requests the balance and shows its diamond count. It is called from onCreate, after an
     * Alipay success, and from onResume after the first resume.
     */
    private void initBalanceData() {
        Call<ApiBean<UserBalance>> call = SnsRepository.getInstance().getUserService().balance();
        SnsRepository.getInstance().execute(call, new HttpCallBack<UserBalance>() {
            @Override
            public void onSuccess(UserBalance userBalance) {
                mUserBalance = userBalance;
                rechargeMyDiamond.setText("" + userBalance.getDiamonds());
            }
        });

    }

    private void initTopBar() {
        // Sets up a transparent bar with no bottom divider, where the title and the right button
        // use white text.
        rechargeTopBar.setTitle("充值").setTextColor(Color.parseColor("#ffffff"));
        rechargeTopBar.addLeftBackImageButton().setOnClickListener(v -> {
            finish();
        });
        rechargeTopBar.setBottomDividerAlpha(0);
        rechargeTopBar.setBackgroundAlpha(0);
        // The right button reuses a QMUI resource id as its view id and opens the recharge details
        // screen.
        Button rightBtn = rechargeTopBar.addRightTextButton("充值明细", R.id.qmui_dialog_edit_right_icon);
        rightBtn.setTextColor(Color.parseColor("#ffffff"));
        rightBtn.setOnClickListener((View v) -> {
            startActivity(new Intent(RechargeActivity.this, RechargeDetailsActivity.class));
        });
    }

    @OnClick(R.id.tv_service)
    public void onViewClicked() {
        // Opens a private RongIM conversation with the support account id from Constants, titled
        // with a fixed label.
        RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, Constants.KEFU_UID, "客服");
    }

    /**
     * Asks a WeChat SDK API object created for this context whether WeChat is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        // 判断微信版本是否安装
        return WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", true).isWXAppInstalled();
    }

    /**
     * Checks for an installed app that handles the alipays scheme.
     */
    public static boolean isAliPayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // resolveActivity returns null when no activity resolves the VIEW intent, so a non-null
        // component means true.
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    /**
     * 支付成功返回事件
     * @param event
     */
    public void onEventMainThread(PaySuccessEvent event) {
        // Re-enables the confirm button when a payment success event arrives on the bus this
        // activity registered with in onCreate.
        fragmentRechargeDiamondSure.setEnabled(true);
        KLog.i(LogTag.COMMON, "ConversationActivity,PaySuccessEvent=" + event);
    }

    /**
     * onCreate，onResume同时调用时将屏蔽onResume操作
     * 在支付完成后重新获取钻石数目
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already requested the balance, so the first resume skips it. Every later
        // resume, such as returning from a payment app, fetches it again.
        if (!isOnCreate) {
            initBalanceData();
        }
        isOnCreate = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters to match the register call in onCreate, so the bus stops delivering to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds products to grid cells and draws the cell at selectedIndex with the selected border.
     * Clicks are only reported through OnItemClickListener, so the owner decides whether to call
     * setSelectedIndex.
     */
    public static class RechargeListAdapter extends RecyclerView.Adapter<RechargeListAdapter.RecyclerHolder> {

        private List<Product> productList;

        /**
         * Position of the highlighted cell; getSelectProduct treats -1 as no selection.
         */
        private int selectedIndex = 0;

        /**
         * Redraws every cell so the old highlight is cleared and the new one is drawn.
         */
        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            notifyDataSetChanged();
        }

        public RechargeListAdapter(List<Product> productList, Context mContext, int selectedIndex) {
            this.productList = productList;
            this.selectedIndex = selectedIndex;
        }

        /**
         * Returns null for -1 or for an index past the end, for example index 3 with three
         * products.
         */
        public Product getSelectProduct() {
            if (this.selectedIndex == -1)
                return null;
            if (productList != null && productList.size() > this.selectedIndex)
                return productList.get(this.selectedIndex);
            return null;
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_diamond, parent, false);

            return new RecyclerHolder(view);
        }

        @Override
        public void onBindViewHolder(final RecyclerHolder holder, int position) {

            final Product product = productList.get(position);

            holder.diamondCount.setText(product.getName());
            KLog.i(LogTag.COMMON, "充值名称" + product.getName());
            // The price is divided by 100 before the unit is appended, so a stored 600 shows as 6.
            holder.diamondRmb.setText(product.getPrice() / 100 + "元");

            // The first-recharge label and icon are set to VISIBLE or GONE on every bind, because
            // recycled holders keep the state of the previous product.
            if (product.getFirstTimeDiamonds() != 0) {
                holder.tvFirstRecharge.setVisibility(View.VISIBLE);
                holder.ivDiamondFirstRechargeIcon.setVisibility(View.VISIBLE);
                holder.tvFirstRecharge.setText("首充送" + product.getFirstTimeDiamonds());
            } else {
                holder.tvFirstRecharge.setVisibility(View.GONE);
                holder.ivDiamondFirstRechargeIcon.setVisibility(View.GONE);
            }

            // A new listener is set on each bind, and it reports the position this holder was
            // bound at.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, position);
                    }
                }
            });
            // Every bind sets one of the two borders, so a recycled cell never keeps a stale
            // highlight.
            if (selectedIndex == position) {
                holder.rechargeDiamondInfoLayout.setBackgroundResource(R.drawable.recharge_boder_select);
            } else {
                holder.rechargeDiamondInfoLayout.setBackgroundResource(R.drawable.recharge_boder_normal);
            }

        }

        @Override
        public int getItemCount() {
            // Reads the list's size directly; the activity builds the adapter only when the list
            // is non-null.
            return productList.size();
        }

        /**
         * Caches the cell's child views once per inflated item, so binding does not search the
         * view tree again.
         */
        static class RecyclerHolder extends RecyclerView.ViewHolder {

            TextView diamondCount;
            TextView diamondRmb;
            TextView tvFirstRecharge;
            ImageView ivDiamondFirstRechargeIcon;
            ConstraintLayout rechargeDiamondInfoLayout;
            public RecyclerHolder(View itemView) {

                super(itemView);
                diamondCount =  itemView.findViewById(R.id.view_diamond_item_count);
                diamondRmb =  itemView.findViewById(R.id.view_diamond_item_rmb);
                rechargeDiamondInfoLayout =  itemView.findViewById(R.id.view_diamond_item_root);
                tvFirstRecharge=itemView.findViewById(R.id.tvFirstRecharge);
                ivDiamondFirstRechargeIcon=itemView.findViewById(R.id.ivDiamondFirstRechargeIcon);

            }

        }

        //--------------------------自定义监听回调---------------------------------
        private OnItemClickListener mOnItemClickListener;


        /**
         * Only one listener is kept: setting another replaces it, and null stops click reporting.
         */
        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {

            mOnItemClickListener = onItemClickListener;

        }

        public interface OnItemClickListener {

            void onItemClick(View view, int position);

        }

    }
}
