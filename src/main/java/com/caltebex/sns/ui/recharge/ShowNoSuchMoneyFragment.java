/*
 * Shows a bottom sheet for recharging diamonds when the balance is too low: the user picks a
 * product and a pay method, and the pay button starts a WeChat or Alipay payment. BottomDialog
 * builds and shows the dialog, then starts several independent async requests: OpenInstall
 * attribution, the product list, the balance and the pay switches. These requests fill the shared
 * fields productId, channelCode, bindData and the two switch statuses, which the pay button reads
 * when it is clicked. Each pay-switch answer calls initView, which shows the enabled pay rows and
 * wires their listeners. The nested adapter draws the products and reports taps back here, where
 * productId is updated.
 */
package com.caltebex.sns.ui.recharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.caltebex.sns.R;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.PayType;
import com.caltebex.sns.data.http.model.Product;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.model.WxPayInfo;
import com.caltebex.sns.utils.WXPayUtils;
import com.caltebex.sns.utils.alipay.Pay;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;
import com.gcssloop.widget.PagerGridLayoutManager;

import io.rong.imlib.model.Conversation;

import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;

/**
 * Used as a plain holder object: BottomDialog creates and shows its own Dialog and no fragment
 * lifecycle method is overridden, so every view comes from the dialog's inflated layout.
 */
public class ShowNoSuchMoneyFragment extends Fragment {
    private Unbinder unbinder;
    /**
     * Package-visible so AliPayResultListener can dismiss the sheet after a successful Alipay
     * payment; null until BottomDialog runs.
     */
    Dialog dialog;
    Activity mActivity;
    View view;
    TextView tvTitle;
    Context mContext;
    // 餘额不足弹窗支付方式控件
    LinearLayout llNoSuchMoneyRechargeDiamondWechat;
    LinearLayout llNoSuchMoneyRechargeDiamondZfb;
    ImageView ivNoSuchMoneyRechargeDiamondZfbSelect;
    ImageView ivNoSuchMoneyRechargeDiamondWechatSelect;
    TextView tvNoSuchMoneyPay;
    /**
     * Read only when the pay button is tapped. Row taps and the single-method cases in initView
     * overwrite it.
     */
    private int payStyle = 1;// 支付方式：0 微信,1 支付宝；默认支付宝
    Conversation.ConversationType conversationType;
    String targetId;
    long lastClickTime = 0;
    //充值钻石相关
    RecyclerView mRecyclerView;
    List<Product> mList;
    /**
     * Id sent with either pay request. It stays 0 until the product list loads, then follows the
     * tapped product.
     */
    private int productId;
    NoSuchMoneyRechargeListAdapter mNoSuchMoneyRechargeListAdapter;
    /**
     * A value of 1 shows the matching pay row and gives it a listener. Any other value, including
     * the 0 held before the switch request answers, leaves the row unwired.
     */
    private int wxPaySwitchStatus = 0;
    private int aliPaySwitchStatus = 0;
    /**
     * Attribution values sent with both pay requests; they are null until the OpenInstall callback
     * assigns them.
     */
    private String channelCode;
    private String bindData;

    /**
     * 弹出底部弹窗
     */
    public void BottomDialog(Context mContext, Activity mActivity) {
        this.mActivity = mActivity;
        dialog = new Dialog(mContext, R.style.DialogTheme);
        view = View.inflate(mContext, R.layout.fragment_show_no_such_money, null);
        this.mContext = mContext;
        // Looked up before any request starts so the product callback can attach its layout
        // manager and adapter to it.
        mRecyclerView = view.findViewById(R.id.rv_no_such_money_recharge_list);
        //将布局设置给Dialog
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);//设置弹窗位于屏幕底部
        dialogWindow.setWindowAnimations(R.style.main_menu_animStyle);//添加动画
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);//设置弹窗的大小
        dialog.show();//显示弹窗
        // The callback fills channelCode and bindData whenever it arrives. Nothing waits for it,
        // so a pay tap made earlier sends null for both.
        OpenInstall.getInstall(new AppInstallAdapter() {
            @Override
            public void onInstall(AppData appData) {
                //获取渠道数据
                channelCode = appData.getChannel();
                //获取自定义数据
                bindData = appData.getData();
            }
        });
        // These requests are not ordered against each other. initData and getPayType each fetch
        // the pay switches and both answers call initView, so initView can run twice.
        initProductListData();
        initData(view);
        getPayType();
    }

    private void getPayType() {
        // 拉取支付开关
        Call<ApiBean<PayType>> call = SnsRepository.getInstance().getPayService().payType();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<PayType>() {
            @Override
            public void onSuccess(PayType data) {
                wxPaySwitchStatus = data.getWxPay();
                aliPaySwitchStatus = data.getAliPay();
                initView(view);
                KLog.i(LogTag.COMMON, "aliPay:" + data.getAliPay() + " wxPay:" + data.getWxPay() + "wxAppId" + data.getWxPayAppId());
            }
        });
    }

    /**
     * Each run finds the views again and replaces their listeners, so the switch values from the
     * last answer to arrive decide what is wired.
     */
    private void initView(View view) {
        llNoSuchMoneyRechargeDiamondZfb = view.findViewById(R.id.ll_no_such_money_recharge_diamond_zfb);
        llNoSuchMoneyRechargeDiamondWechat = view.findViewById(R.id.ll_no_such_money_recharge_diamond_wechat);
        ivNoSuchMoneyRechargeDiamondWechatSelect = view.findViewById(R.id.iv_no_such_money_recharge_diamond_wechat_select);
        ivNoSuchMoneyRechargeDiamondZfbSelect = view.findViewById(R.id.iv_no_such_money_recharge_diamond_zfb_select);
        tvNoSuchMoneyPay = view.findViewById(R.id.tv_no_such_money_Pay);
        tvTitle = view.findViewById(R.id.tvTitle);

        //支付方式点击事件
        if (wxPaySwitchStatus == 1) {
            llNoSuchMoneyRechargeDiamondWechat.setVisibility(View.VISIBLE);
            // Selecting a row sets payStyle and swaps the two indicator images; the other row's
            // image is checked for null before it is changed.
            llNoSuchMoneyRechargeDiamondWechat.setOnClickListener(v -> {
                payStyle = 0;
                //不等于空才能执行
                if (ivNoSuchMoneyRechargeDiamondZfbSelect != null) {
                    ivNoSuchMoneyRechargeDiamondZfbSelect.setImageResource(R.drawable.shape_recharge_unchoose);
                }
                ivNoSuchMoneyRechargeDiamondWechatSelect.setImageResource(R.mipmap.recharge_choose_circle);
            });
        }

        if (aliPaySwitchStatus == 1) {
            llNoSuchMoneyRechargeDiamondZfb.setVisibility(View.VISIBLE);
            llNoSuchMoneyRechargeDiamondZfb.setOnClickListener(v -> {
                payStyle = 1;
                if (ivNoSuchMoneyRechargeDiamondWechatSelect != null) {
                    ivNoSuchMoneyRechargeDiamondWechatSelect.setImageResource(R.drawable.shape_recharge_unchoose);
                }
                ivNoSuchMoneyRechargeDiamondZfbSelect.setImageResource(R.mipmap.recharge_choose_circle);
            });
        }

        // When only one method is on, it is preselected and its indicator filled. When both are
        // on, neither branch matches, so payStyle keeps its current value (1 unless a row was
        // tapped) and no indicator is changed here.
        if (aliPaySwitchStatus == 1 && wxPaySwitchStatus == 0) {
            payStyle = 1;
            llNoSuchMoneyRechargeDiamondZfb.setVisibility(View.VISIBLE);
            ivNoSuchMoneyRechargeDiamondZfbSelect.setImageResource(R.mipmap.recharge_choose_circle);
        }

        if (aliPaySwitchStatus == 0 && wxPaySwitchStatus == 1) {
            payStyle = 0;
            llNoSuchMoneyRechargeDiamondWechat.setVisibility(View.VISIBLE);
            ivNoSuchMoneyRechargeDiamondWechatSelect.setImageResource(R.mipmap.recharge_choose_circle);
        }

        //支付点击事件
        TextView tvDiamondPay = view.findViewById(R.id.tv_no_such_money_Pay);
        // With both switches off the pay button gets no listener, so taps on it do nothing.
        if (wxPaySwitchStatus == 1 || aliPaySwitchStatus == 1) {
            tvDiamondPay.setOnClickListener(v -> {
                // payStyle is read at tap time, so the method chosen last wins. Values other than
                // 0 and 1 match no case and send no request.
                switch (payStyle) {
                    case 0: {// 微信支付
                        // Sends the selected product with the attribution values; the reply
                        // carries the signed order fields that are copied into the WeChat builder.
                        Call<ApiBean<WxPayInfo>> call = SnsRepository.getInstance().getPayService().wxpay3(productId, channelCode, bindData);
                        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<WxPayInfo>() {
                            @Override
                            public void onSuccess(WxPayInfo data) {
                                // The timestamp is turned into a string by concatenation. Any
                                // exception from building or launching the WeChat request is
                                // caught and shown as a short toast.
                                try {
                                    new WXPayUtils.WXPayBuilder().setAppId(data.getAppid())
                                            .setPartnerId(data.getPartnerid())
                                            .setPrepayId(data.getPrepayid())
                                            .setNonceStr(data.getNoncestr())
                                            .setTimeStamp("" + data.getTimestamp())
                                            .setSign(data.getSign())
                                            .build().toWXPayNotSign(mActivity);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort("调用支付失败");
                                }
                            }
                        });
                        break;
                    }
                    case 1: {// 支付宝支付
                        // The Alipay reply is a single order string passed straight to Pay.alipay.
                        // Success, error and cancel are reported through AliPayResultListener,
                        // which dismisses this dialog on success.
                        Call<ApiBean<String>> call = SnsRepository.getInstance().getPayService().alipay(productId, channelCode, bindData);
                        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<String>() {
                            @Override
                            public void onSuccess(String data) {
                                try {
                                    Pay.alipay(mActivity, data, new AliPayResultListener(ShowNoSuchMoneyFragment.this));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showShort("调用支付失败");
                                }
                            }
                        });
                        break;
                    }
                }
            });
        }
    }

    /**
     * Loads the balance for the title and fetches the pay switches a second time; both callbacks
     * use the view argument passed in.
     */
    private void initData(View view) {

        Call<ApiBean<UserBalance>> call = SnsRepository.getInstance().getUserService().balance();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<UserBalance>() {
            @Override
            public void onSuccess(UserBalance data) {
                KLog.i(LogTag.COMMON, "success钻石:" + data.getDiamonds());
                // The title is looked up here: the balance may arrive before the pay switches,
                // whose answer assigns tvTitle.
                ((TextView) view.findViewById(R.id.tvTitle)).setText("余额不足（余额:" + data.getDiamonds() + "钻石)");
            }
        });
        // 拉取支付开关
        Call<ApiBean<PayType>> call1 = SnsRepository.getInstance().getPayService().payType();
        // Lambda form of the same success callback used in getPayType; either answer may arrive
        // first.
        SnsRepository.getInstance().execute(call1, data -> {
            KLog.i(LogTag.COMMON, "aliPay:"+data.getAliPay()+" wxPay:"+data.getWxPay());
            wxPaySwitchStatus = data.getWxPay();
            aliPaySwitchStatus = data.getAliPay();
            initView(view);
        });
    }

    private void initProductListData() {
        Call<ApiBean<List<Product>>> call = SnsRepository.getInstance().getProductService().list();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<List<Product>>() {
            @Override
            public void onSuccess(List<Product> data) {
                mList = data;
                // Assumes at least one product, because get(0) throws on an empty list. Taking the
                // first id matches the adapter's initial selectedIndex of 0, so the highlighted
                // card and the product paid for agree before any tap.
                productId = mList.get(0).getId();
                // 两行、横向分页
                mRecyclerView.setLayoutManager(new PagerGridLayoutManager(2, 3, PagerGridLayoutManager.HORIZONTAL));
                mNoSuchMoneyRechargeListAdapter = new NoSuchMoneyRechargeListAdapter(mList, mContext);
                mNoSuchMoneyRechargeListAdapter.setOnItemClickListener(new NoSuchMoneyRechargeListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int pos) {
                        // Updates the highlight and productId together so they always name the
                        // same product.
                        mNoSuchMoneyRechargeListAdapter.setSelectedIndex(pos);
                        productId = mList.get(pos).getId();
                    }
                });
                mRecyclerView.setAdapter(mNoSuchMoneyRechargeListAdapter);
            }
        });
    }

    /**
     * Draws products as selectable cards with one highlighted index. It keeps the list reference
     * it was given and reports taps through OnItemClickListener without changing the selection
     * itself.
     */
    public static class NoSuchMoneyRechargeListAdapter extends RecyclerView.Adapter<NoSuchMoneyRechargeListAdapter.RecyclerHolder> {
        private int selectedIndex = 0;
        private OnItemClickListener mOnItemClickListener;
        private List<Product> productList;
        private Context mContext;

        public NoSuchMoneyRechargeListAdapter(List<Product> mlist, Context context) {
            this.productList = mlist;
            this.mContext = context;
        }

        public void setSelectedIndex(int pos) {
            selectedIndex = pos;
            // Rebinds every card so the old highlight is cleared and the new one is drawn.
            notifyDataSetChanged();
        }

        public Product getSelectProduct() {
            // Returns null for -1 or for an index past the end, for example selectedIndex 5 with
            // four products.
            if (selectedIndex == -1) {
                return null;
            }
            if (productList != null && productList.size() > selectedIndex) {
                return productList.get(selectedIndex);
            }
            return null;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            mOnItemClickListener = onItemClickListener;
        }

        @Override
        public RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recharge_diamond, parent, false);
            return new RecyclerHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerHolder holder, int position) {
            Product product = productList.get(position);
            holder.diamondCount.setText(product.getName());
            KLog.i(LogTag.COMMON, "充值名称" + product.getName());
            // The shown amount is the product price divided by 100, with 元 appended.
            holder.diamondRmb.setText(product.getPrice() / 100 + "元");
            //设置充值的首冲显示
            if (product.getFirstTimeDiamonds() != 0) {
                holder.tvFirstRecharge.setVisibility(View.VISIBLE);
                holder.ivDiamondFirstRechargeIcon.setVisibility(View.VISIBLE);
                holder.tvFirstRecharge.setText("首充送" + product.getFirstTimeDiamonds());
            } else {
                holder.tvFirstRecharge.setVisibility(View.GONE);
                holder.ivDiamondFirstRechargeIcon.setVisibility(View.GONE);
            }

            // The listener keeps the position from bind time. It stays correct because every
            // selection change rebinds all items through notifyDataSetChanged.
            holder.itemView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            });
            // The background is set in both branches for the same recycling reason.
            if (selectedIndex == position) {
                holder.rechargeDiamondInfoLayout.setBackgroundResource(R.drawable.recharge_boder_select);
            } else {
                holder.rechargeDiamondInfoLayout.setBackgroundResource(R.drawable.gift_boder_un_select);
            }
        }

        @Override
        public int getItemCount() {
            return productList.size();
        }

        public interface OnItemClickListener {
            void onItemClick(View view, int pos);
        }

        /**
         * Looks up the card's child views once per inflated item, so binding only fills them in.
         */
        static class RecyclerHolder extends RecyclerView.ViewHolder {
            TextView diamondCount;
            TextView diamondRmb;
            ConstraintLayout rechargeDiamondInfoLayout;
            TextView tvFirstRecharge;
            ImageView ivDiamondFirstRechargeIcon;

            public RecyclerHolder(View itemView) {
                super(itemView);
                diamondCount = itemView.findViewById(R.id.view_diamond_item_count);
                diamondRmb = itemView.findViewById(R.id.view_diamond_item_rmb);
                rechargeDiamondInfoLayout = itemView.findViewById(R.id.view_diamond_item_root);
                tvFirstRecharge = itemView.findViewById(R.id.tvFirstRecharge);
                ivDiamondFirstRechargeIcon = itemView.findViewById(R.id.ivDiamondFirstRechargeIcon);
            }
        }
    }
}
