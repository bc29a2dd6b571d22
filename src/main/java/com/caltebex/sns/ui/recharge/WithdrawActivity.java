/*
 * Runs the withdrawal request screen for either the income account or another account, picked once
 * from the boolean extra "withDrawType". onCreate reads that extra first, because the balance
 * source and the channel config request both depend on it. It then loads the balance, fills a
 * two-column grid with withdrawal channels and enables the submit button only when an Alipay
 * account is bound. Choosing a channel in the grid or on the two tabs writes the shared fields
 * aisle and intLowest, and the submit handler reads them. Submitting checks the whole-number
 * amount against the balance and the channel minimum, gets a WatchMan token and sends the matching
 * take-money request.
 */
package com.caltebex.sns.ui.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.caltebex.sns.R;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.MoneyConfigBean;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.model.UserBankInfo;
import com.caltebex.sns.event.EarnMessage;
import com.caltebex.sns.ui.BaseActivity;
import com.caltebex.sns.ui.me.Authentication.IdCardAuthenticationOldActivity;
import com.caltebex.sns.ui.me.MeDialogBindAlipayFragment;
import com.caltebex.sns.ui.me.MeWithdrawalListActivity;
import com.netease.mobsec.GetTokenCallback;
import com.netease.mobsec.WatchMan;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

/******************************************
 * 描述：申请提现（收益提现与其他账户提现）
 ******************************************/

public class WithdrawActivity extends BaseActivity {

    /**
     * Log tag passed to KLog in the click handler and lifecycle methods.
     */
    public static final String TAG = "SNS---RechargeWithdrawMoneyActivity";
    @BindView(R.id.btn_exchange_1)
    Button btnExchange1;
    @BindView(R.id.et_exchange_2)
    EditText etExchange2;

    @BindView(R.id.tv_go_binding_ali)
    TextView tv_go_binding_ali;
    @BindView(R.id.tv_service)
    TextView tv_service;
    @BindView(R.id.tv_Balance)
    TextView tv_Balance;

    /**
     * myBalance is set only on the income path, when the balance call succeeds, and stays null
     * until then. inputMoney is parsed again on every submit tap.
     */
    private BigDecimal myBalance, inputMoney;
    private boolean withDrawType;//true 收益提现，fasle 其他提现


    /**
     * Sent as the first argument of both take-money requests. It starts at 0 and is overwritten by
     * the first config entry or by a later channel choice.
     */
    private int aisle = 0;//提现通道AISLE：0-普通 1-极速
    /**
     * Set only in getData and sent to getConfig, so getData must run before initConfig.
     */
    private int type = 1;//1:收益账户 2：其他
    private WithdrawAdapter adapter;
    /**
     * This is the same list object the adapter displays, so filling it must be followed by
     * notifyDataSetChanged.
     */
    private List<MoneyConfigBean> moneyConfigBeanList;
    private String strBalance, strInputMoney;
    /**
     * Used only on the other-account path. It is parsed from the "balance" extra and reduced
     * locally after a successful withdrawal.
     */
    private BigDecimal bdbalance;

    @BindView(R.id.rv_withdrawal_channel)
    RecyclerView rv_withdrawal_channel;

    @BindView(R.id.tv_fast_withdrawals)
    TextView tvFastWithdrawals;
    @BindView(R.id.tv_ordinary_withdrawals)
    TextView tvOrdinaryWithdrawals;

    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * Stays at 5 until the config response or a channel choice replaces it. Amounts below it are
     * rejected on both paths.
     */
    private int intLowest = 5;//最低提现金额
    private int intFastLowest, intOrdinaryLowest;//极速提现最低金额，普通提现最低金额

    /**
     * Kept in a field because the token and network callbacks read it later, not when the button
     * was tapped.
     */
    private int intInputMoney;//提现金额int

    @BindView(R.id.ll_ali_info)
    LinearLayout ll_ali_info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Views must be bound before anything else, because initData, initConfig and getBankInfo
        // all write to bound views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        ButterKnife.bind(this);
        initTitle("申请提现");
        // The guard stops a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // This must come before initData and initConfig, which branch on withDrawType and type.
        getData();
        setTitleRight("提现明细", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WithdrawActivity.this, MeWithdrawalListActivity.class);
                startActivity(intent);
            }
        });

        initData();
        initConfig();
        getBankInfo();
    }

    /**
     * Creates the channel list and adapter, then requests the config for the current type. The
     * first returned entry becomes the default channel.
     */
    private void initConfig() {
        moneyConfigBeanList = new ArrayList<>();
        adapter = new WithdrawAdapter(this, moneyConfigBeanList);

        // A tap on a grid cell copies that entry's aisle, description and minimum into the shared
        // fields that submit reads.
        adapter.setOnCheckChannelLister(new WithdrawAdapter.OnCheckChannelLister() {
            @Override
            public void onClick(int position) {
                aisle = moneyConfigBeanList.get(position).getAisle();
                tvTip.setText(moneyConfigBeanList.get(position).getDesc());
                intLowest = moneyConfigBeanList.get(position).getLowest();
            }
        });

        // Two columns per row.
        rv_withdrawal_channel.setLayoutManager(new GridLayoutManager(this, 2));
        rv_withdrawal_channel.setAdapter(adapter);

        Call<ApiBean<List<MoneyConfigBean>>> listCall = SnsRepository.getInstance().getTakeMoneyService().getConfig(type);
        SnsRepository.getInstance().execute(listCall, new HttpSuccessCallBack<List<MoneyConfigBean>>() {
            @Override
            public void onSuccess(List<MoneyConfigBean> moneyConfigBeans) {
                // A null or empty response leaves the defaults in place: aisle 0, intLowest 5 and
                // an empty grid.
                if (moneyConfigBeans == null) {
                    return;
                }
                if (moneyConfigBeans.size() <= 0) {
                    return;
                }
                moneyConfigBeanList.addAll(moneyConfigBeans);
                adapter.notifyDataSetChanged();
                // Entry 0 acts as the default selection, matching what selectOrdinary assumes.
                aisle = moneyConfigBeanList.get(0).getAisle();
                intLowest = moneyConfigBeanList.get(0).getLowest();
                tvTip.setText(moneyConfigBeanList.get(0).getDesc());
            }
        });
    }

    /**
     * 读取传入的提现类型
     */
    private void getData() {

        // A missing extra reads as false, which selects type 2 (other account).
        withDrawType = getIntent().getBooleanExtra("withDrawType", false);

        if (withDrawType) {
            type = 1;
        } else {
            type = 2;
        }
    }

    /**
     * 初始化可提现余额
     */
    private void initData() {
        // The income path asks the server for the balance. The other path relies on the caller
        // passing it in.
        if (withDrawType) {
            Call<ApiBean<UserBalance>> call = SnsRepository.getInstance().getUserService().balance();
            SnsRepository.getInstance().execute(call, new HttpCallBack<UserBalance>() {
                @Override
                public void onSuccess(UserBalance userBalance) {
                    // This becomes non-null only here, which is why submit treats null as no
                    // balance.
                    myBalance = userBalance.getBalance();
                    tv_Balance.setText("您当前可提现余额为" + myBalance);

                    // Prefill rule: a balance of 10000 or more fills 10000, from 20 up to 10000
                    // fills the whole yuan of the balance, and below 20 fills "0". For example, 15
                    // fills "0" and 500.5 fills "500".
                    if (myBalance.compareTo(new BigDecimal(10000)) >= 0) {
                        etExchange2.setText("10000");
                    } else if (myBalance.compareTo(new BigDecimal(20)) >= 0) {
                        etExchange2.setText("" + myBalance.setScale(0, RoundingMode.DOWN));
                    } else {
                        etExchange2.setText("0");
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // On failure myBalance stays null, so every later income submit reports an
                    // insufficient balance.
                    ToastUtils.showLong(msg);
                }
            });
        } else {
            // Caller precondition: "balance" must be a decimal string. A missing or non-numeric
            // value makes the BigDecimal constructor throw during onCreate.
            Intent intent = getIntent();
            strBalance = intent.getStringExtra("balance");
            bdbalance = new BigDecimal(strBalance);
            tv_Balance.setText("您当前可提现余额为" + bdbalance);

        }

    }

    /**
     * Gates the submit button on a bound Alipay account. Until this response arrives the button
     * keeps the state set in the layout.
     */
    private void getBankInfo() {
        Call<ApiBean<UserBankInfo>> call = SnsRepository.getInstance().getUserService().getBankInfo();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<UserBankInfo>() {
            @Override
            public void onSuccess(UserBankInfo userBankInfo) {
                // A null result and an empty account number are handled the same way: the bind
                // prompt is shown and the button is grayed out and disabled.
                if (userBankInfo == null) {
                    ll_ali_info.setVisibility(View.VISIBLE);
                    btnExchange1.setBackground(getResources().getDrawable(R.drawable.btn_circle_gray));
                    btnExchange1.setEnabled(false);
                } else {
                    if (userBankInfo.getAlipayAccount() == null || userBankInfo.getAlipayAccount().isEmpty()) {
                        ll_ali_info.setVisibility(View.VISIBLE);
                        btnExchange1.setBackground(getResources().getDrawable(R.drawable.btn_circle_gray));
                        btnExchange1.setEnabled(false);
                    } else {
                        ll_ali_info.setVisibility(View.GONE);
                        btnExchange1.setBackground(getResources().getDrawable(R.drawable.button_ok_bg));
                        btnExchange1.setEnabled(true);
                    }

                }
            }
        });
    }


    /**
     * Handles all five bound clickable views, switching on the view id.
     */
    @OnClick({R.id.btn_exchange_1, R.id.tv_ordinary_withdrawals, R.id.tv_fast_withdrawals, R.id.tv_go_binding_ali, R.id.tv_service})
    public void onViewClicked(View view) {
        KLog.i(TAG, "onViewClicked:" + view.getId());
        switch (view.getId()) {
            case R.id.btn_exchange_1:

                //判断用户输入是否为空
                strInputMoney = etExchange2.getText().toString();
                if (TextUtils.isEmpty(strInputMoney)) {
                    ToastUtils.showLong("请输入提现金额");
                    return;
                }

                // parseInt accepts only whole numbers within int range. "10.5" and "99999999999"
                // are both rejected here, while "-5" passes and is later caught by the minimum
                // check.
                try {
                    intInputMoney = Integer.parseInt(strInputMoney);
                } catch (Exception ex) {
                    ToastUtils.showLong("提现只能输入整数");
                    return;
                }
                //BigDecimal输入进行转换
                inputMoney = new BigDecimal(strInputMoney);

                //提现逻辑：
                //输入大于余额提现失败，反之提交提现
                if (withDrawType) {

                    // The checks run in this order: over the balance, then zero, then under the
                    // channel minimum. Only the first failure is reported. A balance that never
                    // arrived leaves nothing to withdraw.
                    if (myBalance == null || inputMoney.compareTo(myBalance) > 0) {
                        //界面提示提现失败信息
                        ToastUtils.showShort("可提现余额不足，请重新输入");
                    } else if (inputMoney.compareTo(BigDecimal.ZERO) == 0) {
                        ToastUtils.showShort("金额为零不可提交");
                    } else if (inputMoney.compareTo(new BigDecimal(intLowest)) < 0) {
                        ToastUtils.showShort("提现余额最低为" + intLowest + "元");
                    } else {
                        // Only the income path enables senior collection before requesting the
                        // token.
                        WatchMan.setSeniorCollectStatus(true);
                        WatchMan.getToken(new GetTokenCallback() {
                            @Override
                            public void onResult(int code, String msg, String param) {
                                // The request below is sent whatever code is reported; param is
                                // passed through as the last argument.
                                KLog.i("--TestActivity", "Register, code = " + code + " msg = " + msg);

                                Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getTakeMoneyService().incomeTakeMoney(aisle, intInputMoney, param);
                                SnsRepository.getInstance().execute(call, new HttpCallBack<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        // Only a true result shows the toast and closes the
                                        // screen.
                                        if (aBoolean) {
                                            //提示提现申请中并返回上一界面
                                            ToastUtils.showLong("提现申请中");
                                            finish();

                                        }
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        // Code 546 opens ID-card authentication, and the server
                                        // message is still shown afterwards.
                                        if (code == 546) {
                                            startActivity(new Intent(WithdrawActivity.this, IdCardAuthenticationOldActivity.class));
                                        }
                                        ToastUtils.showLong(msg);
                                    }
                                });
                            }
                        });


                    }
                } else {
                    // There is no separate zero check on this path. Zero fails the minimum test
                    // instead: with intLowest 5, an input of 0 reports a 5-yuan minimum.
                    if (inputMoney.compareTo(bdbalance) > 0) {

                        //界面提示提现失败信息
                        ToastUtils.showShort("可提现余额不足，请重新输入");

                    } else if (inputMoney.compareTo(new BigDecimal(intLowest)) < 0) {
                        ToastUtils.showShort("提现余额最低为" + intLowest + "元");
                    } else {
                        // Unlike the income path, senior collection is not switched on here before
                        // the token request.
                        WatchMan.getToken(new GetTokenCallback() {
                            @Override
                            public void onResult(int code, String msg, String param) {
                                KLog.i("--TestActivity", "Register, code = " + code + " msg = " + msg);
                                Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getTakeMoneyService().comTakeMoney(aisle, intInputMoney, param);
                                SnsRepository.getInstance().execute(call, new HttpCallBack<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        // A false result (refused) leaves the screen open, as on
                                        // the income path.
                                        if (!aBoolean) {
                                            return;
                                        }
                                        ToastUtils.showLong("提现成功");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The balance is reduced locally by the amount sent,
                                                // for example 100 minus 30 shows 70, before finish
                                                // closes the screen.
                                                bdbalance = bdbalance.subtract(new BigDecimal(intInputMoney));
                                                tv_Balance.setText("您当前可提现余额为" + bdbalance);
                                            }
                                        });
                                        finish();
                                    }

                                    @Override
                                    public void onError(int code, String msg) {
                                        ToastUtils.showLong(msg);
                                        // Same 546 rule as on the income path: open ID-card
                                        // authentication, then show the message.
                                        if (code == 546) {
                                            startActivity(new Intent(WithdrawActivity.this, IdCardAuthenticationOldActivity.class));
                                        }
                                        ToastUtils.showLong(msg);
                                    }
                                });
                            }
                        });
                    }
                }

                break;

            // The tabs only change the selected channel. Nothing is sent until the submit button
            // is tapped.
            case R.id.tv_ordinary_withdrawals:
                selectOrdinary();
                break;
            case R.id.tv_fast_withdrawals:
                selectFast();
                break;

            case R.id.tv_go_binding_ali:
                //弹出绑定支付宝对话框
                new MeDialogBindAlipayFragment().AlipayDialog(WithdrawActivity.this, "");
                break;

            //客服
            case R.id.tv_service:
                // Opens a private chat with the fixed customer-service user id, titled 客服.
                RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, Constants.KEFU_UID, "客服");
                break;
        }
    }

    /**
     * Assumes the fast channel is entry 1 of the config. Until the config holds two entries the
     * tap is ignored.
     */
    private void selectFast() {
        if (moneyConfigBeanList.size() < 2) {
            return;
        }
        // The tab sets aisle to 1 directly, unlike a grid tap, which copies getAisle from the
        // entry.
        aisle = 1;
        intLowest = moneyConfigBeanList.get(1).getLowest();
        tvTip.setText(moneyConfigBeanList.get(1).getDesc());
        // The selected tab gets the button_blue2 background with white text, and the other tab
        // gets button_blue3 with color_00C6FF. selectOrdinary mirrors this.
        tvFastWithdrawals.setBackgroundResource(R.drawable.button_blue2);
        tvFastWithdrawals.setTextColor(getResources().getColor(R.color.white));
        tvOrdinaryWithdrawals.setBackgroundResource(R.drawable.button_blue3);
        tvOrdinaryWithdrawals.setTextColor(getResources().getColor(R.color.color_00C6FF));
    }

    /**
     * Assumes the ordinary channel is entry 0. While the config is empty the tap is ignored.
     */
    private void selectOrdinary() {
        if (moneyConfigBeanList.isEmpty()) {
            return;
        }
        // The value is hard-coded to 0 here, paired with entry 0's minimum and description.
        aisle = 0;
        intLowest = moneyConfigBeanList.get(0).getLowest();
        tvTip.setText(moneyConfigBeanList.get(0).getDesc());
        tvFastWithdrawals.setBackgroundResource(R.drawable.button_blue3);
        tvFastWithdrawals.setTextColor(getResources().getColor(R.color.color_00C6FF));
        tvOrdinaryWithdrawals.setBackgroundResource(R.drawable.button_blue2);
        tvOrdinaryWithdrawals.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Puts the screen into the same state getBankInfo sets for a bound Alipay account, on the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EarnMessage msg) {
        ll_ali_info.setVisibility(View.GONE);
        btnExchange1.setEnabled(true);
        btnExchange1.setBackground(getResources().getDrawable(R.drawable.button_ok_bg));
    }

    @Override
    protected void onPause() {
        // Only logs; the screen holds no state that needs saving here.
        super.onPause();
        KLog.i(TAG, "pause");
    }


    @Override
    protected void onStop() {
        super.onStop();
        KLog.i(TAG, "stop");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the destroyed activity stops receiving events.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
