/*
 * Runs the login screen, which offers one-tap carrier login, SMS login, account/password login and
 * WeChat login; all but SMS login first demand acceptance of the user agreements through a dialog.
 * One-tap login prefetches the number, opens the SDK's authorisation page and sends the returned
 * tokens, device identifiers, install-channel data and the last known coordinates to
 * loginYDOneKeyPass. WeChat login starts the WeChat SDK and later receives its code as a
 * WeChatLoginEvent on EventBus, which loginWeChat sends to the server. Both success paths store
 * the session token, IM token and user fields in SnsRepository, open CompletionActivity for users
 * not yet initialised or MainActivity otherwise, then finish. A location listener started in
 * onStart and stopped in onPause keeps longitude and latitude current for these requests.
 */
package com.caltebex.sns.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.caltebex.sns.R;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.LoginToken;
import com.caltebex.sns.data.http.service.LoginService;
import com.caltebex.sns.event.LogoutMessageEvent;
import com.caltebex.sns.event.QuitActivityEvent;
import com.caltebex.sns.event.WeChatLoginEvent;
import com.caltebex.sns.service.LocationService;
import com.caltebex.sns.ui.init.CompletionActivity;
import com.caltebex.sns.ui.login.AccountLoginActivity;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.ui.utils.MobileInfoUtil;
import com.caltebex.sns.utils.QuickLoginUiConfig;
import com.caltebex.sns.wxapi.WXEntryActivity;
import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class LoginActivity extends BaseActivity {

    public static final String TAG = "SNS-LoginActivity";
    @BindView(R.id.account_login)
    TextView account_login;   // 账号密码登录
    @BindView(R.id.tv_account_divider)
    TextView tv_account_divider;  // 账号登录 分割顿号
    @BindView(R.id.sms_login)
    TextView smsLogin;  // 短信登录
    @BindView(R.id.cbCheckProtocol)
    TextView cbCheckProtocol;  // 单选卡点

    // 协议卡点
    @BindView(R.id.tvProtocol)
    TextView tvProtocol;  // 用户协议卡点
    @BindView(R.id.tvPolicy)
    TextView tvPolicy;   // 隐私协议卡点
    /**
     * The field starts as true, but onCreate sets it to false, so each new screen begins with the
     * agreements not accepted. Only the confirm button of an agreement dialog sets it back to
     * true, and after that it stays true for the life of this activity.
     */
    private Boolean isProtocolAgree = true;  // 协议勾选状态true:勾选协议
    @BindView(R.id.one_login_ll)
    TextView oneLoginLl; // 一键登录文本
    @BindView(R.id.ll_verify_code_login)
    LinearLayout llVerifyCodeLogin;
    /**
     * Guards smsLogin against a second tap. onStart clears it, so returning from the SMS screen
     * allows the next tap.
     */
    private boolean isOnClick;
    private QuickLogin quickLogin;
    public  String cid;
    private LocationService locationService;

    private LocationClient locationClient = null;
    // 经纬度
    private String longitude = "";
    private String latitude = "";
    /**
     * Time in milliseconds of the last WeChat tap that passed the 1000 ms debounce in WxLogin.
     */
    long lastClickTime = 0;
    private String locationProvider = null;

    private static volatile LoginActivity INSTANCE = null;
    /**
     * Lazy double-checked creation under a lock on SnsRepository.class. Because the field is
     * volatile, a thread that sees it non-null also sees a fully built object.
     */
    public static LoginActivity getInstance(){
        if(INSTANCE == null){
            synchronized (SnsRepository.class){
                if(INSTANCE == null){
                    INSTANCE = new LoginActivity();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor();
        setContentView(R.layout.activity_login);
        // Binding has to come after setContentView and before any bound field is touched, such as
        // account_login just below.
        ButterKnife.bind(this);
        isNotTitle(true);
        privacyAgreement();
        serviceAgreement();
        account_login.setVisibility(View.VISIBLE);  // 账号密码登录
        tv_account_divider.setVisibility(View.VISIBLE); // 顿号
        // This overrides the field's initial true, so the agreement dialog appears on the first
        // gated login tap.
        isProtocolAgree = false;
        // The one-tap SDK is configured once per creation. The IM logout and the EventBus
        // registration that follow mean that every entry to this screen drops any IM session, and
        // that WeChat and quit events reach this activity until onDestroy.
        initSDK();

        // 退出融云，每次进入登录页都要logout一下
        RongIM.getInstance().logout();
        // 注册订阅事件
        EventBus.getDefault().register(this);
    }



    @Override
    protected void onStart() {
        super.onStart();
        // 回到登录页后“短信登录”可再次点击
        isOnClick = false;
        initLocation();
    }
    private void initLocation(){
        // The cast works only because the application object is SnsApplication. The shared
        // locationService lives there, not in this activity.
        SnsApplication application = (SnsApplication)getApplicationContext(); // !!! 必须是Application的Context
        locationService = application.locationService;

        //创建定位参数
        LocationClientOption mOption = locationService.getDefaultLocationClientOption();

        LocationService.setLocationOption(mOption);
        // Registration happens on every onStart, and onPause unregisters and stops the service
        // again, so location updates run only while this screen is in front.
        locationService.registerListener(mListener);
        locationService.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册订阅事件
        EventBus.getDefault().unregister(this);
    }


    /** 初始化一键登录SDK */
    private void initSDK() {
        quickLogin = QuickLogin.getInstance(getApplicationContext(), "YOUR_QUICKLOGIN_BUSINESS_ID");

        //拉起授权页前配置授权页,仅做一键登录时调用
        quickLogin.setUnifyUiConfig(QuickLoginUiConfig.getUiConfig(this));
    }

    private void btnEnable()
    {
        // The label is set again on each enable; btnDisabled leaves the text alone and changes
        // only the enabled state and the background.
        oneLoginLl.setText("本机号码一键登录");
        llVerifyCodeLogin.setEnabled(true);
        llVerifyCodeLogin.setBackgroundResource(R.drawable.shape_one_key_login);
    }
    private void btnDisabled()
    {
        llVerifyCodeLogin.setEnabled(false);  // 按钮不可点击
        llVerifyCodeLogin.setBackgroundResource(R.drawable.shape_one_key_login_disable);  // shape背景色


    }
    /** 短信登录 */
    public void smsLogin(View view) {

        // A tap while the flag is still set clears it and does nothing else. Example: tap 1 opens
        // the SMS screen, tap 2 (before returning) is ignored and clears the flag, and tap 3 would
        // open the screen again.
        if(isOnClick){
            isOnClick = false;
            return;
        }

        isOnClick = true;
        openSmsLogin(view);
    }

    /**
     * The URL is read from sysOption at tap time.
     */
    private void serviceAgreement() {
        // The local lookup hides the bound field of the same name, but both refer to the same view
        // id.
        TextView tvProtocol = findViewById(R.id.tvProtocol);
        tvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getFuwuUrl());
                intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户服务协议");
                startActivity(intent);
            }
        });
    }
    private void privacyAgreement() {
        TextView tvPolicy = findViewById(R.id.tvPolicy);
        tvPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A short toast appears before the web page opens.
                ToastUtils.showShort("点击打开用户隐私协议");
                Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getYinsiUrl());
                KLog.i(LogTag.COMMON,SnsApplication.sysOption.getYinsiUrl());
                intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户隐私协议");
                startActivity(intent);
            }
        });
    }



    /** 短信登录 */
    private void openSmsLogin(final View view) {
        Intent intent = new Intent(this, LoginSmsActivity.class);
        // These may still be "" if no location fix has come in yet.
        intent.putExtra("longitude", longitude);
        intent.putExtra("latitude", latitude);
        startActivity(intent);
    }


    /** 一键登录 */
    public void oneLogin(final View view) {
        // The button is disabled before the consent check, so while the dialog is open it stays
        // disabled. "sure" or "cancel" in the dialog, or a failed or cancelled one-tap login,
        // restores it.
        btnDisabled();
        // If the agreements are not accepted and a dialog window is available, the method only
        // shows the dialog and returns, and the login does not start. After accepting, the user
        // has to tap again.
        if(!isProtocolAgree){  // 用户协议卡点
            //声明Dialog对象
            final Dialog dialog = new Dialog(this);
            //给dialog加载布局
            final View oView = View.inflate(this, R.layout.dialog_protocol, null);
            //给dialog配置属性
            dialog.setContentView(oView);
            //执行显示操作
            Window window = dialog.getWindow();
            // If getWindow() returns null, no dialog is shown and execution falls through to the
            // login below, even though the agreements were not accepted.
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                //设置动画
                window.setWindowAnimations(R.style.main_menu_animStyle);
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                TextView sure = oView.findViewById(R.id.tvSure);
                TextView cancle = oView.findViewById(R.id.tvCancel);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tapped view is re-enabled here because the code path below, which
                        // re-enables it, was skipped by the return.
                        view.setEnabled(true);// 按钮可以点击
                        btnEnable();
                        isProtocolAgree = true;

                        dialog.dismiss();
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnEnable();
                        dialog.dismiss();
                    }
                });
                TextView tvProtocol = oView.findViewById(R.id.tvProtocol);
                tvProtocol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getFuwuUrl());
                        intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户服务协议");
                        startActivity(intent);
                    }
                });
                TextView tvPolicy = oView.findViewById(R.id.tvPolicy);
                tvPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getYinsiUrl());
                        intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户隐私协议");
                        startActivity(intent);
                    }
                });
                return;
            }
        }

        // The tapped view and the layout button are disabled separately. btnEnable in the failure
        // callbacks restores only llVerifyCodeLogin.
        view.setEnabled(false);  // 按钮不能点击 点击一键登录之后
        showLoading();
        btnDisabled();
        // Step 1 of one-tap login: the mobile number is fetched in advance. onePass, which opens
        // the authorisation page, is called only from the success callback.
        quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
            @Override
            public void onGetMobileNumberSuccess(String YDToken, String mobileNumber) {
                KLog.i(TAG,"mobileNumber："+mobileNumber);

                // The loading indicator is dismissed only while the activity is alive, because the
                // callback can arrive after the user has left the screen.
                if (!isFinishing()) {
                    dismissLoading();
                }
                //拉起授权页
                quickLogin.onePass(new QuickLoginTokenListener() {
                    @Override
                    public void onGetTokenSuccess(String YDToken, String accessCode) {
                        KLog.i(TAG,"onePass token received");
                        // The SDK's authorisation page is closed before the server check, so the
                        // result of loginCheck is shown over this screen.
                        LoginActivity.this.quickLogin.quitActivity();
                        // The operator token and the access code go to loginCheck as operatorToken
                        // and accessToken.
                        loginCheck(YDToken,accessCode);

                    }
                    @Override
                    public void onGetTokenError(String YDToken, final String msg) {
                        KLog.i(TAG,"获取运营商授权码失败:"+msg);
                        ToastUtils.showShort("获取运营商授权码失败:"+msg);
                        // On a token error or a cancel, only the layout button is restored, so the
                        // user can try again.
                        btnEnable();


                    }
                    @Override
                    public void onCancelGetToken() {
                        super.onCancelGetToken();
                        btnEnable();
                    }
                });
            }
            @Override
            public void onGetMobileNumberError(final String YDToken, final String msg) {
                // Unlike the success path, this dismissal has no isFinishing check.
                dismissLoading();
                ToastUtils.showShort(msg);
                KLog.i(TAG,"msg："+msg);
               btnEnable();

            }
        });

        // This runs as soon as prefetchMobileNumber returns and does not wait for its callbacks.
        view.setEnabled(true);
    }

    /** 账号密码登录 */
    public void  AccountLogin(View view){
        // This uses the same agreement gate as oneLogin, but it does not change button state.
        // After confirming, the user taps again to reach AccountLoginActivity.
        if(!isProtocolAgree){  // 用户协议卡点
            //声明Dialog对象
            final Dialog dialog = new Dialog(this);
            //给dialog加载布局
            final View oView = View.inflate(this, R.layout.dialog_protocol, null);
            //给dialog配置属性
            dialog.setContentView(oView);
            //执行显示操作
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                //设置动画
                window.setWindowAnimations(R.style.main_menu_animStyle);
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                TextView sure = oView.findViewById(R.id.tvSure);
                TextView cancle = oView.findViewById(R.id.tvCancel);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isProtocolAgree = true;
                        dialog.dismiss();
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView tvProtocol = oView.findViewById(R.id.tvProtocol);
                tvProtocol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getFuwuUrl());
                        intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户服务协议");
                        startActivity(intent);
                    }
                });
                TextView tvPolicy = oView.findViewById(R.id.tvPolicy);
                tvPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getYinsiUrl());
                        intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户隐私协议");
                        startActivity(intent);
                    }
                });
                return;
            }

        }

        // The login form opens in its own activity, and this screen stays in the back stack.
        Intent intent = new Intent(getApplicationContext(), AccountLoginActivity.class);
        startActivity(intent);
    }

    /** 微信登录 */
    public void WxLogin(View view){

        // Debounce: a tap less than 1000 ms after the last accepted tap is dropped without
        // updating lastClickTime. Example: taps at 5000, 5800 and 6100 ms are accepted, ignored
        // and accepted.
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = System.currentTimeMillis();

        // The debounce has already recorded this tap, so a quick re-tap right after confirming the
        // dialog can be dropped.
        if(!isProtocolAgree){  // 用户协议卡点
            //声明Dialog对象
            final Dialog dialog = new Dialog(this);
            //给dialog加载布局
            final View oView = View.inflate(this, R.layout.dialog_protocol, null);
            //给dialog配置属性
            dialog.setContentView(oView);
            //执行显示操作
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                //设置动画
                window.setWindowAnimations(R.style.main_menu_animStyle);
                window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                dialog.show();
                TextView sure = oView.findViewById(R.id.tvSure);
                TextView cancle = oView.findViewById(R.id.tvCancel);
                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        isProtocolAgree = true;

                        dialog.dismiss();
                    }
                });
                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                TextView tvProtocol = oView.findViewById(R.id.tvProtocol);
                tvProtocol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getFuwuUrl());
                        intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户服务协议");
                        startActivity(intent);
                    }
                });
                TextView tvPolicy = oView.findViewById(R.id.tvPolicy);
                tvPolicy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(LoginActivity.this, WebViewActivity.class);
                        intent.putExtra(WebViewActivity.EXTRA_URL, SnsApplication.sysOption.getYinsiUrl());
                        intent.putExtra(WebViewActivity.EXTRA_TITLE, "用户隐私协议");
                        startActivity(intent);
                    }
                });
                return;
            }
        }

        // The WeChat API object is created and registered once, then cached in Constants.wx_api
        // for reuse by later taps and other classes.
        IWXAPI wx_api = Constants.wx_api;
        if(wx_api == null){
            wx_api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",true);
            wx_api.registerApp("YOUR_WECHAT_APP_ID");
            Constants.wx_api = wx_api;
        }

        // Without the WeChat app, the user sees a toast and no request is sent.
        if (!wx_api.isWXAppInstalled()) {
            ToastUtils.showLong("请先安装微信");
            return;
        }
        // This only sends the request. The result comes back later as a WeChatLoginEvent, which
        // onWeChatLogin handles.
        WXEntryActivity.loginWeixin();
        KLog.i(LogTag.COMMON,"发送 登录请求 WxLogin");


    }

    /** 登录校验 */
    private void loginCheck(String operatorToken,String accessToken) {
        LoginService loginService  =  SnsRepository.getInstance().getLoginService();
        // The identifiers are read fresh on each check and sent with the login request. What each
        // helper returns when access is denied is decided in MobileInfoUtil.
        String deviceId = MobileInfoUtil.getIMEI(this);  // IMEI
        String simCode = MobileInfoUtil.getIMSI(this);  // IMSI
        String oaid = MobileInfoUtil.getOAID();   // 标识符
        String mac = MobileInfoUtil.getMac(this);  // MAC
        String androidID = MobileInfoUtil.getAndroidID(this);  // Android Id
        String installChannelCode = Constants.installChannelCode;  // openInstall 渠道号
        String installBindData = Constants.installBindData;  // openInstall 自定义数据

        LogUtils.Logi("openInstall:installChannelCode:"+installChannelCode);
        LogUtils.Logi("openInstall:installBindData:"+installBindData);

       // 唤醒渠道号 openinstall
        String wakeUpChannelCode = installChannelCode;
        // 唤醒渠道号 openinstall 携带数据
        String wakeUpBindData = installBindData;

        LogUtils.Logi("openInstall:wakeUpChannelCode:"+installChannelCode);
        LogUtils.Logi("openInstall:wakeUpBindData:"+installBindData);

        // A non-empty wake-up value overrides the install value. Example: install "A" with wake-up
        // "" sends "A"; install "A" with wake-up "B" sends "B".
        if(!TextUtils.isEmpty(Constants.wakeUpChannelCode)) {
            wakeUpChannelCode = Constants.wakeUpChannelCode;
        }

        if(!TextUtils.isEmpty(Constants.wakeUpBindData)) {
            wakeUpBindData = Constants.wakeUpBindData;
        }


        KLog.i(TAG,"上传经度："+longitude+"，上传纬度"+latitude);
        // The argument order must match the parameters of loginYDOneKeyPass. The coordinates go
        // last and can be "" if no location fix has arrived.
        Call<ApiBean<LoginToken>> call = loginService.loginYDOneKeyPass(
                operatorToken,accessToken,wakeUpChannelCode,wakeUpBindData,
                deviceId,simCode,oaid,mac,androidID,longitude,latitude);

        SnsRepository.getInstance().execute(call, this,new HttpCallBack<LoginToken>() {
            @Override
            public void onSuccess(LoginToken data) {
                // All user fields are stored before navigation, so the next screen can read them
                // from SnsRepository.
                String sessionToken = data.getToken();
                String imToken = data.getRongToken();
                SnsRepository.getInstance().setUserToken(sessionToken);  // 存本地
                SnsRepository.getInstance().setRongToken(imToken);
                SnsRepository.getInstance().setUserSex(data.getUserInfo().getSex());
                SnsRepository.getInstance().setUserId(data.getUserInfo().getUserId());
                SnsRepository.getInstance().setId(data.getUserInfo().getId());
                SnsRepository.getInstance().setOpenMessageWarring(true);
                // An isInit value of 0 sends the user to the profile completion screen, and any
                // other value goes to MainActivity.
                if (data.getUserInfo().getIsInit() == 0){  // 新用户
                    Intent intent = new Intent(getApplicationContext(), CompletionActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                }
                // Finishing removes the login screen from the back stack once either destination
                // has started.
                finish();
            }
            @Override
            public void onError(int errCode, String message) {
                LogUtils.Logi("errCode："+errCode+"message："+message);
                ToastUtils.showShort(message);
                btnEnable();
                // A failed one-tap check posts a logout event (on the IM bus, where MainActivity
                // listens), while a failed WeChat login only shows a toast.
                io.rong.eventbus.EventBus.getDefault().post(new LogoutMessageEvent());
            }
        });
    }

    //返回键事件不执行
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's default back-key handling, so the
        // back key does not leave this screen.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * This runs on the main thread because it leads to startActivity and toasts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatLogin(WeChatLoginEvent event) {
        // 处理来自 WXEntryActivity 的 登录返回结果
        String code = event.getCode();
        // The code from WXEntryActivity is exchanged for session tokens in loginWeChat.
        loginWeChat(code);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuitActivity(QuitActivityEvent event) {
        // 退出 一键登录界面
        quickLogin.quitActivity();
    }

    /**
     * This mirrors loginCheck but sends the WeChat code in place of the carrier tokens. It applies
     * the same rule: wake-up channel values override install values when they are non-empty.
     */
    private void loginWeChat(String code) {
        String deviceId = MobileInfoUtil.getIMEI(this);  // IMEI
        String simCode = MobileInfoUtil.getIMSI(this);  // IMSI
        String oaid = MobileInfoUtil.getOAID();   // 标识符
        String mac = MobileInfoUtil.getMac(this);  // MAC
        String androidID = MobileInfoUtil.getAndroidID(this);  // Android Id

        LoginService loginService  =  SnsRepository.getInstance().getLoginService();

        String channelCode = Constants.installChannelCode;  // openInstall 渠道号
        String bindData = Constants.installBindData;  // openInstall 携带数据
        if(!TextUtils.isEmpty(Constants.wakeUpChannelCode)) {
            channelCode = Constants.wakeUpChannelCode;
        }

        if(!TextUtils.isEmpty(Constants.wakeUpBindData)) {
            bindData = Constants.wakeUpBindData;
        }

        // The request carries the coordinates last known at the moment it is built.
        Call<ApiBean<LoginToken>> call = loginService.loginWeChat(code,channelCode,bindData,deviceId,simCode,oaid,mac,androidID, longitude,latitude);
        // This execute overload does not take the activity, unlike the one used in loginCheck.
        SnsRepository.getInstance().execute(call,new HttpCallBack<LoginToken>() {
            @Override
            public void onSuccess(LoginToken data) {

                String sessionToken = data.getToken();
                String imToken = data.getRongToken();
                SnsRepository.getInstance().setUserToken(sessionToken);  // 存本地
                SnsRepository.getInstance().setRongToken(imToken);
                SnsRepository.getInstance().setUserSex(data.getUserInfo().getSex());
                SnsRepository.getInstance().setUserId(data.getUserInfo().getUserId());
                SnsRepository.getInstance().setId(data.getUserInfo().getId());
                SnsRepository.getInstance().setOpenMessageWarring(true);
                // Users not yet initialised go to CompletionActivity, which is prefilled with the
                // WeChat avatar and nickname when available.
                if (data.getUserInfo().getIsInit() == 0) {  // 未初始化
                    KLog.i(LogTag.COMMON, "微信头像,url=" + data.getWxHeadImgUrl());
                    Intent intent = new Intent(getApplicationContext(), CompletionActivity.class);
                    Bundle bundle = new Bundle();
                    // The nickname is added only when the avatar URL is non-empty. Without the
                    // avatar, the intent carries no extras.
                    if (!TextUtils.isEmpty(data.getWxHeadImgUrl())) {
                        bundle.putString("wxHeadImgUrl", data.getWxHeadImgUrl());
                        bundle.putString("wxNickName", data.getWxNickName());
                        intent.putExtras(bundle);
                    }
                    // The same bundle is also passed as the options argument of startActivity.
                    startActivity(intent, bundle);
                } else {  // 已初始化
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                }
                finish();
            }

            @Override
            public void onError(int errCode, String message) {
                // A WeChat failure shows a long toast and does not change any button state.
                ToastUtils.showLong(message);
            }
        });
    }

    /**
     * This single listener instance is registered in initLocation and unregistered in onPause. The
     * same reference has to be used both times for unregistering to work.
     */
    private BDAbstractLocationListener mListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // 百度定位 处理定位后信息
            if (null != bdLocation && bdLocation.getLocType() != BDLocation.TypeServerError) {
                    // The values are overwritten on each usable fix, so later login requests send
                    // the most recent position. Null locations and server-error results leave the
                    // old values in place.
                    latitude = "" + bdLocation.getLatitude(); // 纬度
                    longitude = ""+bdLocation.getLongitude(); // 经度
                    float radius = bdLocation.getRadius();    // 半径
                    String coorType = bdLocation.getCoorType(); // 获取经纬度坐标类型，以LocationClientOption中设置过的坐标类型为准
                    KLog.i(TAG,"经度："+longitude+",纬度:"+latitude+",定位类型："+coorType);
                }

        }

        @Override
        public void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState) {
            super.onConnectHotSpotMessage(connectWifiMac, hotSpotState);
        }

        /**
         * 回调定位诊断信息，开发者可以根据相关信息解决定位遇到的一些问题
         * @param locType 当前定位类型
         * @param diagnosticType 诊断类型（1~9）
         * @param diagnosticMessage 具体的诊断信息释义
         */
        @Override
        public void onLocDiagnosticMessage(int locType, int diagnosticType, String diagnosticMessage) {
            super.onLocDiagnosticMessage(locType, diagnosticType, diagnosticMessage);
            // The message always starts with the "诊断结果" prefix. When no case below matches, only
            // that prefix and nothing else is logged.
            StringBuffer sb = new StringBuffer(256);
            sb.append("诊断结果: ");
            // Each location type accepts only certain diagnostic codes. A code that does not
            // belong to its type adds no text.
            if (locType == BDLocation.TypeNetWorkLocation) {
                if (diagnosticType == 1) {
                    sb.append("网络定位成功，没有开启GPS，建议打开GPS会更好");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 2) {
                    sb.append("网络定位成功，没有开启Wi-Fi，建议打开Wi-Fi会更好");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == BDLocation.TypeOffLineLocationFail) {
                if (diagnosticType == 3) {
                    sb.append("定位失败，请您检查您的网络状态");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == BDLocation.TypeCriteriaException) {
                if (diagnosticType == 4) {
                    sb.append("定位失败，无法获取任何有效定位依据");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 5) {
                    sb.append("定位失败，无法获取有效定位依据，请检查运营商网络或者Wi-Fi网络是否正常开启，尝试重新请求定位");
                    sb.append(diagnosticMessage);
                } else if (diagnosticType == 6) {
                    sb.append("定位失败，无法获取有效定位依据，请尝试插入一张sim卡或打开Wi-Fi重试");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 7) {
                    sb.append("定位失败，飞行模式下无法获取有效定位依据，请关闭飞行模式重试");
                    sb.append("\n" + diagnosticMessage);
                } else if (diagnosticType == 9) {
                    sb.append("定位失败，无法获取任何有效定位依据");
                    sb.append("\n" + diagnosticMessage);
                }
            } else if (locType == BDLocation.TypeServerError) {
                if (diagnosticType == 8) {
                    sb.append("定位失败，请确认您定位的开关打开状态，是否赋予APP定位权限");
                    sb.append("\n" + diagnosticMessage);
                }
            }
            // Diagnostics are only logged and never shown to the user.
            KLog.i(TAG,"错误："+sb.toString());
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // This stops the updates started in onStart. If the activity is resumed without being
        // restarted, location updates stay off.
        locationService.unregisterListener(mListener); //注销掉监听
        locationService.stop(); //停止定位服务
    }

    /**
     * This is empty, so the status bar keeps the theme's colour.
     */
    private void setStatusBarColor() {
    }
}
