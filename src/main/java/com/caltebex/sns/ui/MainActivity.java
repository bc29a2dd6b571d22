package com.caltebex.sns.ui;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Proxy;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.NavigationUI;

import com.caltebex.sns.R;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.AutoRecordDao;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.UserInfoSimpleCallback;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.CMDUserChatUpMessageEvent;
import com.caltebex.sns.data.http.model.TaskMsg;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.http.model.UserInfoSimple;
import com.caltebex.sns.data.model.RecordBean;
import com.caltebex.sns.event.AppUpgradeEvent;
import com.caltebex.sns.event.AutoChatEvent;
import com.caltebex.sns.event.CallCommentEvent;
import com.caltebex.sns.event.CertificationEvent;
import com.caltebex.sns.event.Dialog2Event;
import com.caltebex.sns.event.DialogEvent;
import com.caltebex.sns.event.InvitationCallEvent;
import com.caltebex.sns.event.LoginMessageEvent;
import com.caltebex.sns.event.LogoutMessageEvent;
import com.caltebex.sns.event.OpenUrlEvent;
import com.caltebex.sns.event.RechargeCallInEvent;
import com.caltebex.sns.event.RedDialogEvent;
import com.caltebex.sns.event.SuiLiaoInviEvent;
import com.caltebex.sns.im.SnsAutoHelloService;
import com.caltebex.sns.im.message.GiftMessage;
import com.caltebex.sns.push.MyNotification;
import com.caltebex.sns.ui.View.dialog.AppUpgradeDialog;
import com.caltebex.sns.ui.View.dialog.CommonDialog;
import com.caltebex.sns.ui.View.dialog.InvitationCallDialog;
import com.caltebex.sns.ui.View.dialog.Message1Dialog;
import com.caltebex.sns.ui.View.dialog.Message2Dialog;
import com.caltebex.sns.ui.View.dialog.PermissionDialog;
import com.caltebex.sns.ui.View.dialog.RedDialog;
import com.caltebex.sns.ui.View.dialog.SuiLiaoDialog;
import com.caltebex.sns.ui.View.dialog.task.TaskSignDayDialog;
import com.caltebex.sns.ui.home.NewRecommendAnchorDialog;
import com.caltebex.sns.ui.im.CallSettlementActivity;
import com.caltebex.sns.ui.init.CompletionActivity;
import com.caltebex.sns.ui.init.InitCertificationActivity;
import com.caltebex.sns.ui.me.SayHelloTextSettingActivity;
import com.caltebex.sns.ui.me.record.MyRecordActivity;
import com.caltebex.sns.ui.recharge.RechargeActivity;
import com.caltebex.sns.ui.utils.LogUtils;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.lahm.library.EasyProtectorLib;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.rong.callkit.RongCallKit;
import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.SPUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import retrofit2.Call;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SNS---MainActivity";

    private static PermissionDialog permissionDialog;
    BottomNavigationView bottomNavigationView;
    private int versionCode;
    //定义全局变量,记录上次按返回键时的时间
    private long firstTime = 0;
    Handler mHandler = new Handler();
    private LocationManager locationManager;
    private String locationProvider = null;
    public static final int LOCATION_CODE = 301;
    private String channel = "default";
    private List<Dialog> dialogList = new ArrayList<>();
    private LocationListener locationListener;
    //一键撩人
    private ConstraintLayout cl_auto_chat_tip;
    private ImageView iv_auto_chat_close;

    //自动打招呼
    private ConstraintLayout cl_auto_chat;
    private TextView tv_open_auto;
    private ImageView iv_auto_chat;
    private ImageView iv_auto_icon;

    private Message2Dialog message2Dialog;
    private int intNotRead;

    private ConstraintLayout cl_shrink;
    private ImageView iv_shrink;
    private TextView tv_text;
    private ImageView iv_take_back;

    private boolean isShowNotification = true;
    private boolean isStop;

    private Handler handler = new Handler();

    /**
     * Posted by onStop once the whole app is in the background. If auto hello is still running
     * when it fires, it stops the service and stores AutoHello.autoStop = 1, which marks the stop
     * as automatic so onRestart may resume it. onRestart removes this callback, so coming back
     * within the delay cancels the stop.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (!SnsAutoHelloService.getInstance().isStop()) {
                SPUtils.getInstance().put("AutoHello.autoStop", 1);
                closeAutoChat();
                SnsAutoHelloService.getInstance().stopAutoHello();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        KLog.i(TAG, "onActivity：MainActivityCreate");
        isNotTitle(true);
        // The extras "intent", "userId" and "nickName" open a private chat with that user straight
        // away on launch.
        if (getIntent().getBooleanExtra("intent", false)) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, getIntent().getStringExtra("userId"), getIntent().getStringExtra("nickName"));
        }
        // Two buses are used. The Rong bus delivers the convention-named onEventMainThread(Message
        // / LoginMessageEvent / LogoutMessageEvent) methods. The greenrobot bus below delivers the
        // @Subscribe methods. The isRegistered guards avoid registering twice; greenrobot throws
        // on a repeated registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }

        bottomNavigationView = findViewById(R.id.nav_view);
        cl_auto_chat_tip = findViewById(R.id.cl_auto_chat_tip);
        iv_auto_chat_close = findViewById(R.id.iv_auto_chat_close);

        cl_auto_chat = findViewById(R.id.cl_auto_chat);
        tv_open_auto = findViewById(R.id.tv_open_auto);
        iv_auto_chat = findViewById(R.id.iv_auto_chat);
        iv_auto_icon = findViewById(R.id.iv_auto_icon);

        cl_shrink = findViewById(R.id.cl_shrink);
        iv_take_back = findViewById(R.id.iv_take_back);

        iv_shrink = findViewById(R.id.iv_shrink);
        tv_text = findViewById(R.id.tv_text);

        cl_shrink.setOnClickListener(this);
        iv_take_back.setOnClickListener(this);

        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupWithNavController(bottomNavigationView, navController);
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);//获取渠道参数
        // 监听悬浮权限
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkWindowPermission();
            }
        }, 1000);
        // The permission requests chain: network, then storage, then location, then getLocation. A
        // storage denial still goes on to the location request. A network denial ends the chain
        // with a toast. The listener comes first: granted permissions run the chain at once.
        addLocationListener();
        requestPermissions();//请求网络权限
        initTimer();
        checkUserInit();
        checkDontDisturb();
        UploadPushID();
        getIsSign();
        AntiStore();
        isShowAutoChat();
        postMain();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkMIUIV11();
            }
        }, 3000);
        callInit();
    }

    private void postMain() {
        Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getUserService().main(System.currentTimeMillis());
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                KLog.i(TAG, "请求成功");
            }
        });
    }

    private void callInit() {
        SnsRepository.getInstance().getMyUserInfo(new HttpSuccessCallBack<UserInfo>() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                // URL_IM_HEADER is appended to the avatar URL before it goes into the Rong user
                // cache, so chats show this user's current name and avatar.
                String url = userInfo.getHeadImgUrl() + Constants.URL_IM_HEADER;
                io.rong.imlib.model.UserInfo info = new io.rong.imlib.model.UserInfo(userInfo.getUserId(), userInfo.getNickName(), Uri.parse(url));
                RongIM.getInstance().refreshUserInfoCache(info);
            }
        });
        RongCallKit.onViewCreated();
    }

    /**
     * 增加位置信息监听器
     * 监听上报位置信息
     */
    private void addLocationListener() {
        // Kept in a field so onDestroy can pass the same instance to removeUpdates. The provider
        // callbacks do nothing.
        this.locationListener = new LocationListener() {
            public void onLocationChanged(Location location) {
                if (location != null) { // 如果不为空,可以使用该定位信息
                    KLog.i(LogTag.COMMON, "监视地理位置变化-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
                } else {
                    KLog.i(TAG, "Location为空");
                }
            }

            public void onProviderDisabled(String provider) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onStatusChanged(String provider,
                                        int status, Bundle extras) {
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isShowNotification is true only between onResume and onStop, which limits in-app message
        // notifications to while this screen is visible.
        isStop = false;
        KLog.i(TAG, "onActivity：MainResumed");
        isShowNotification = true;
    }

    /**
     * 免打扰提示
     */
    private void checkDontDisturb() {

        // When message warnings are off, quiet hours start at 00:00:00 and last 1439 minutes (24 *
        // 60 - 1), which mutes IM notifications for 23 h 59 min of each day.
        boolean openWarring = SnsRepository.getInstance().isOpenMessageWarring();
        if (openWarring) {
            RongIM.getInstance().removeNotificationQuietHours(new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.Logi("设置成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.Logi(errorCode.getMessage());
                }
            });
        } else {
            RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, new RongIMClient.OperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtils.Logi("设置成功");
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtils.Logi(errorCode.getMessage());
                }
            });
        }
    }

    /**
     * 上报位置
     *
     * @param longitude
     * @param latitude
     */
    private void reportLocation(double longitude, double latitude) {
        Call<ApiBean<Object>> call = SnsRepository.getInstance().getUserService().reportUserArea(longitude, latitude);
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Object>() {
            @Override
            public void onSuccess(Object result) {
                KLog.i(LogTag.COMMON, "上报经纬度成功" + result);
            }
        });
    }


    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData appData) {
            String channelCode = appData.getChannel();
            String bindData = appData.getData();
            Log.d("OpenInstall", "getWakeUp : wakeupData = " + appData.toString());
        }

    };

    /**
     * The GPS provider is preferred over network. The method returns without reporting when
     * neither is enabled. On API 23+ both fine and coarse location must be granted; otherwise they
     * are requested with LOCATION_CODE and handled in onRequestPermissionsResult.
     */
    private void getLocation() {

        //获取地理位置管理器
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        //获取所有可用的位置提供器
        List<String> providers = locationManager.getProviders(true);
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            //如果是GPS
            locationProvider = LocationManager.GPS_PROVIDER;
            KLog.i(LogTag.COMMON, "位置定位-定位方式GPS");
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            //如果是Network
            locationProvider = LocationManager.NETWORK_PROVIDER;
            KLog.i(LogTag.COMMON, "位置定位-定位方式Network");
        } else {
            KLog.i(LogTag.COMMON, "位置定位-没有可用的位置提供器");
            return;
        }
        //获取Location
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                Location location = locationManager.getLastKnownLocation(locationProvider);

                if (location != null) {
                    reportLocation(location.getLongitude(), location.getLatitude());
                    KLog.i(LogTag.COMMON, "获取上次的位置-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
                } else {
                    KLog.i(LogTag.COMMON, "location为空");
                    // When no last-known fix exists, updates are requested every 2000 ms (3000 ms
                    // below API 23) with no minimum distance. The listener only logs these
                    // updates, so reportLocation runs only from the last-known-location path.
                    locationManager.requestLocationUpdates(locationProvider, 2000, 0, locationListener);
                }

            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_CODE);
            }
        } else {
            Location location = locationManager.getLastKnownLocation(locationProvider);
            if (location != null) {
                reportLocation(location.getLongitude(), location.getLatitude());
                KLog.i(LogTag.COMMON, "获取上次的位置-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
            } else {
                locationManager.requestLocationUpdates(locationProvider, 3000, 0, locationListener);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case LOCATION_CODE:
                // Permissions arrive in the order requested at the ACCESS_FINE_LOCATION /
                // ACCESS_COARSE_LOCATION call, and both must be granted. A denial finishes this
                // activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        // Network is preferred over GPS here, the reverse of getLocation. A
                        // last-known fix is only logged and not reported. A missing fix requests
                        // updates with a 0 ms interval.
                        List<String> providers = locationManager.getProviders(true);
                        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
                            locationProvider = LocationManager.NETWORK_PROVIDER;
                        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
                            locationProvider = LocationManager.GPS_PROVIDER;
                        }
                        Location location = locationManager.getLastKnownLocation(locationProvider);
                        if (location != null) {
                            KLog.i(LogTag.COMMON, "获取上次的位置-经纬度：" + location.getLongitude() + "   " + location.getLatitude());
                        } else {
                            locationManager.requestLocationUpdates(locationProvider, 0, 0, locationListener);
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    }
                } else {
                    KLog.i(LogTag.COMMON, "缺少地理位置权限");
                    // 权限被用户拒绝了
                    finish();
                }
                break;
            default:
                break;
        }

    }


    @Override
    protected void onStop() {
        super.onStop();
        isShowNotification = false;
        isStop = true;
        if (!SnsApplication.isOnForground()) {
            KLog.i(TAG, "切到后台");
            // 60 * 1000 = 60000 ms, one minute in the background before auto hello is stopped. The
            // callback is posted only when SnsApplication reports the app is not in the
            // foreground, not merely because another activity covers this one.
            handler.postDelayed(runnable, 60 * 1000);
        }
        LogUtils.Logi("MainActivity:Stop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (SnsAutoHelloService.getInstance().isStop()) {
            // A flag of 1 is written only by the background timer and by a stopping AutoChatEvent.
            // A flag of 0 is written on a manual stop and on logout. So auto hello resumes here
            // only when the user did not switch it off.
            int autoHelloStop = SPUtils.getInstance().getInt("AutoHello.autoStop", 0);
            if (autoHelloStop == 1) {
                openAutoChat();
                SnsAutoHelloService.getInstance().startAutoHello(this);
            }
        }
        // Runs after the resume check and cancels any background stop still pending from onStop.
        handler.removeCallbacks(runnable);
    }

    /**
     * 接收消息事件
     */

    public void onEventMainThread(Message message) {
        if (isShowNotification) {
            String senderId = message.getSenderUserId();
            if (!SnsRepository.getInstance().getUserId().equals(senderId)) {
                String name = message.getObjectName();
                try {
                    switch (name) {
                        case "RC:HQVCMsg":
                            // Senders online_notice, system and kefu never produce a notification.
                            // The same check is repeated for each message type.
                            if (!senderId.equals("online_notice") && !senderId.equals("system") && !senderId.equals(Constants.KEFU_UID)) {
                                showMessageNotification(senderId, "新消息[语音]");
                            }
                            break;
                        case "TT:GiftMsg":
                            String giftStr = ((GiftMessage) message.getContent()).getContent();
                            // Gift content is parsed as JSON and must carry giftName. A parse
                            // failure, a missing key or a null object name ends in the empty catch
                            // below, so no notification appears.
                            JSONObject json = new JSONObject(giftStr);

                            if (!senderId.equals("online_notice") && !senderId.equals("system") && !senderId.equals(Constants.KEFU_UID)) {
                                showMessageNotification(senderId, "新消息[礼物]" + json.getString("giftName"));
                            }
                            break;
                        case "RC:TxtMsg":
                            TextMessage textMessage = (TextMessage) message.getContent();
                            if (!senderId.equals("online_notice") && !senderId.equals("system") && !senderId.equals(Constants.KEFU_UID)) {
                                showMessageNotification(senderId, textMessage.getContent());
                            }
                            break;
                    }
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Returns without notifying when message warnings are off. Otherwise the sender's nickname and
     * avatar are looked up first, and the notification carries the sender id.
     */
    private void showMessageNotification(String userId, String mes) {
        boolean openWarring = SnsRepository.getInstance().isOpenMessageWarring();
        if (!openWarring) {
            return;
        }
        SnsRepository.getInstance().getUserInfoSimple(userId, new UserInfoSimpleCallback() {
            @Override
            public void onGotUserInfoSimple(UserInfoSimple userInfoSimple) {
                MyNotification.getInstance().show(userInfoSimple.getNickName(), userInfoSimple.getHeadImgUrl(), mes, userId);
            }
        });
    }

    private void checkUserInit() {
        Call<ApiBean<UserInfo>> call = SnsRepository.getInstance().getUserService().myUserInfoSimple();
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                // isInit 0 means the profile is incomplete. CompletionActivity then opens on top
                // of this screen, and this screen stays underneath.
                if (userInfo.getIsInit() == 0) {
                    Intent intent = new Intent(MainActivity.this, CompletionActivity.class);
                    MainActivity.this.startActivity(intent);
                }
            }
        });
    }

    /**
     * 检查悬浮窗权限，未开启时提示手动开启
     */
    private void checkWindowPermission() {
        // Below API 23 nothing is checked or reported. The report below sends the current state
        // right after the dialog is shown, so it reflects the permission before the user acts on
        // that dialog (1 = granted, 0 = not).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                try {
                    QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this)
                            .setTitle("设置悬浮窗")
                            .setMessage("小窗通话以及消息提醒等，需要开启在其他应用上层显示（部分手机显示为“显示悬浮窗”）权限")
                            .setSkinManager(QMUISkinManager.defaultInstance(this))
                            .addAction("取消", new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    dialog.dismiss();
                                }
                            })
                            .addAction(0, "马上去开启", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
                                @Override
                                public void onClick(QMUIDialog dialog, int index) {
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                                    startActivityForResult(intent, 0);
                                    dialog.dismiss();
                                }
                            });
                    builder.create(R.style.QMUI_Dialog).show();
                } catch (Exception e) {
                    KLog.e(TAG, e);
                }

            }
            //检测小窗权限，，并上传到服务器记录
            final int sdkVersionCode = Build.VERSION.SDK_INT;
            final int canDrawOverlaysInt = Settings.canDrawOverlays(this) ? 1 : 0;
            Call<ApiBean<Object>> reportSettingCall = SnsRepository.getInstance().getUserSettingsService().reportSettingCanDrawOverlays(sdkVersionCode, canDrawOverlaysInt);
            SnsRepository.getInstance().execute(reportSettingCall, new HttpSuccessCallBack<Object>() {
                @Override
                public void onSuccess(Object result) {
                    boolean canDrawOverlays = (canDrawOverlaysInt == 1);
                    KLog.i(LogTag.COMMON, "reportSettingCanDrawOverlays success，" + "sdkVersionCode=" + sdkVersionCode + ",canDrawOverlays=" + canDrawOverlays);
                }
            });
        }
    }

    /**
     * 计时器，用于刷新未读消息角标
     */
    private void initTimer() {
        // The badge is created 1500 ms after onCreate so the bottom navigation has been laid out.
        // Unread polling starts at 2000 ms and repeats every 1000 ms. Until the badge exists,
        // getUnreadCount returns without doing anything.
        final Runnable r = new Runnable() {
            public void run() {
                Log.i("线程", "线程");
                showBadgeView(1, 2);
            }
        };
        mHandler.postDelayed(r, 1500);
        //计时器
        timer = new Timer();
        TimerTask task = new TimerTask() {
            public void run() {
                getUnreadCount();
            }
        };
        timer.schedule(task, 2000, 1000);
    }

    Badge badge;
    private Timer timer;

    private void getUnreadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer unReadCount) {
                if (badge == null) {
                    return;
                }
                // A positive count is shown on the badge. Zero hides it. intNotRead keeps the last
                // positive count and is not reset to 0.
                if (unReadCount > 0) {
                    badge.setBadgeNumber(unReadCount);
                    if (intNotRead != unReadCount) {
                        intNotRead = unReadCount;
                    }
                } else {
                    badge.hide(false);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }

    /**
     * Runs once, because later calls return while a badge exists. tabPosition 1 is the second
     * bottom tab. The offset is half the item width minus the icon width, e.g. a 180 px item with
     * a 72 px icon gives 18. When this comes out as 0 (for example, views not yet measured, so
     * both widths are 0), 80 is used instead.
     */
    private void showBadgeView(int tabPosition, int number) {
        if (badge != null) {
            return;
        }
        BottomNavigationMenuView bottomNavigationMenuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        if (tabPosition < bottomNavigationMenuView.getChildCount()) {
            View view = bottomNavigationMenuView.getChildAt(tabPosition);
            int iconWidth = view.findViewById(R.id.icon).getWidth();
            int x = (view.getWidth() / 2 - iconWidth);
            if (x == 0) {
                x = 80;
            }
            badge = new QBadgeView(this).bindTarget(view).setGravityOffset(x, 0, false).setShowShadow(false).setBadgeNumber(number);
            // The badge starts hidden. A number becomes visible only when getUnreadCount sets a
            // positive count.
            badge.hide(false);
        }
    }

    private void requestPermissions() {
        //请求网络权限
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.INTERNET, Manifest.permission.ACCESS_WIFI_STATE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            KLog.i(LogTag.COMMON, "网络权限 已打开");
                            requestStoragePermissions();
                        } else {
                            // Oups permission denied
                            ToastUtils.showShort("权限被拒绝");
                        }
                    }
                });

    }

    private void requestLocationPermissions() {
        //请求定位权限
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (aBoolean) {
                            KLog.i(LogTag.COMMON, "定位权限 已打开");
                            getLocation();
                        } else {
                            // Oups permission denied
                            ToastUtils.showShort("[定位]权限被拒绝");
                        }
                    }
                });

    }

    private void requestStoragePermissions() {

        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        requestLocationPermissions();
                        if (aBoolean) {
                            KLog.i(LogTag.COMMON, "储存 权限已打开");
                        } else {
                            // Oups permission denied
                            ToastUtils.showShort("[储存]权限被拒绝");
                        }
                    }
                });

    }

    /**
     * 上传Push
     */
    private void UploadPushID() {

        String deviceID = SnsRepository.getInstance().getDevId();
        String phoneBrand = Build.MANUFACTURER;
        String pushChannel;
        // Build.MANUFACTURER is matched ignoring case. Any brand other than these three reports
        // channel "order". Nothing is sent when the push id is empty.
        if (phoneBrand.equalsIgnoreCase("XiaoMi")) {
            pushChannel = "XIAOMI";
        } else if (phoneBrand.equalsIgnoreCase("HuaWei")) {
            pushChannel = "HUAWEI";
        } else if (phoneBrand.equalsIgnoreCase("MeiZu")) {
            pushChannel = "MEIZU";
        } else {
            pushChannel = "order";
        }
        String pushID = SnsRepository.getInstance().getPushId();
        LogUtils.Logi("phonePushID" + pushID);
        if (!TextUtils.isEmpty(pushID)) {
            Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getDeviceService().reportDevice(deviceID, pushChannel, pushID);
            SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    LogUtils.Logi("pushID上传成功");
                }
            });
        }

    }

    /**
     * 获取今日是否已签到
     */
    private void getIsSign() {
        // The check runs only when getUserSex() returns 1. The day key is month + 1 followed
        // directly by the day of month, e.g. 5 March gives "35". The key is stored before the
        // request is sent, so the server is asked at most once per day even if the request fails.
        String time;
        int sex = SnsRepository.getInstance().getUserSex();
        if (sex == 1) {
            time = SnsRepository.getInstance().getSignTime();
            Calendar calendar = Calendar.getInstance();
            LogUtils.Logi("签到时间:" + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH));
            if (time == null || !time.equals(calendar.get(Calendar.MONTH) + 1 + "" + calendar.get(Calendar.DAY_OF_MONTH))) {
                Calendar calendar1 = Calendar.getInstance();
                time = calendar1.get(Calendar.MONTH) + 1 + "" + calendar1.get(Calendar.DAY_OF_MONTH);
                SnsRepository.getInstance().setSignTime(time);
                Call<ApiBean<TaskMsg>> call = SnsRepository.getInstance().getUserService().isTodaySignIn();
                SnsRepository.getInstance().execute(call, new HttpCallBack<TaskMsg>() {
                    @Override
                    public void onError(int errorCode, String errorMsg) {

                    }

                    @Override
                    public void onSuccess(TaskMsg result) {
                        // Status 0 means today has no sign-in yet, so the sign-in dialog opens.
                        if (result.getStatus() == 0) {
                            //进行签到
                            new TaskSignDayDialog().BottomDialog(MainActivity.this);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        org.greenrobot.eventbus.EventBus.getDefault().removeAllStickyEvents();
        wakeUpAdapter = null;
        timer.cancel();
        try {
            if (locationManager != null)
                locationManager.removeUpdates(locationListener);
        } catch (Exception e) {
            LogUtils.Loge(e);
        }
        LogUtils.Logi("退出登录");
    }

    /**
     * Sticky subscribers also receive the last event of their type posted before registration, so
     * dialogs requested before this activity existed still appear. onDestroy removes them, so a
     * recreated activity does not show them again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDialogEvent(DialogEvent event) {
        Message1Dialog message1Dialog = new Message1Dialog(this, event.getData());
        message1Dialog.show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDialog2Event(Dialog2Event event) {
        message2Dialog = new Message2Dialog(this, event);
        message2Dialog.show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onRedEvent(RedDialogEvent event) {
        RedDialog redDialog = new RedDialog(this, event);
        redDialog.show();
    }

    /**
     * Not sticky, and priority 98 orders it among other MAIN subscribers to this event.
     * setIsProcess(1) marks the shared event object as handled, so any subscriber that checks
     * getIsProcess afterwards does not open the settlement screen again.
     */
    @Subscribe(priority = 98, threadMode = ThreadMode.MAIN)
    public void onCallCommentEvent(CallCommentEvent event) {
        LogUtils.Logi("通话评价Main" + isStop);
        if (event.getIsProcess() != 1) {
            Intent intent = new Intent(this, CallSettlementActivity.class);
            intent.putExtra("even", event);
            startActivity(intent);
            event.setIsProcess(1);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AppUpgradeEvent event) {
        AppUpgradeDialog appUpgradeDialog = new AppUpgradeDialog(this, event);
        appUpgradeDialog.show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SuiLiaoInviEvent event) {
        if (SnsApplication.isOnForground()) {
            KLog.i(TAG, "SuiLiaoDialog" + event);
            SuiLiaoDialog se = new SuiLiaoDialog(this, event);
            se.show();
        } else {
            MyNotification.getInstance().showSuiLiao(event);
        }
    }

    /**
     * 充值
     *
     * @param event
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RechargeCallInEvent event) {
        KLog.i(LogTag.COMMON, "MainActivity,RechargeCallInEvent=" + event + ",time=" + event.getTime());
        // This changes the time on the shared event instance, which every other holder of the same
        // sticky event also sees.
        event.setTime(10);

        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this).setTitle("提示").setMessage("当前钻石不足，是否去充值？").setSkinManager(QMUISkinManager.defaultInstance(this)).addAction("取消", new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                dialog.dismiss();
            }
        }).addAction(0, "去充值", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                Intent intent = new Intent();
                intent.setClass(MainActivity.this, RechargeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
        builder.create(R.style.QMUI_Dialog).show();
    }

    public void onEventMainThread(LoginMessageEvent event) {
    }

    /**
     * Logout stops auto hello with flag 0 so it does not resume on restart, then opens the login
     * screen and finishes this activity, so the next login starts it anew. Later logouts of the
     * same session (each request answered 777 posts one) find it finishing and do nothing.
     */
    public void onEventMainThread(LogoutMessageEvent event) {
        if (isFinishing()) {
            return;
        }
        SPUtils.getInstance().put("AutoHello.autoStop", 0);
        closeAutoChat();
        SnsAutoHelloService.getInstance().stopAutoHello();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInvitation(InvitationCallEvent event) {
        InvitationCallDialog invitationCallDialog = new InvitationCallDialog(this, event);
        invitationCallDialog.show();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CMDUserChatUpMessageEvent event) {
        KLog.i(TAG, "一键搭讪用户数量：" + event.getUserList().size() + ",文本" + event.getTxt());
        NewRecommendAnchorDialog dialog = new NewRecommendAnchorDialog(this, event);
        dialog.show();
    }

    /**
     * 自动打招呼
     *
     * @param autoChatEvent
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AutoChatEvent autoChatEvent) {
        // While running, each event updates the success count. A stop event halts the service and
        // stores flag 1, so the next onRestart resumes auto hello.
        if (!autoChatEvent.isStop()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tv_open_auto.setText("自动打招呼\n成功：" + autoChatEvent.getNumber() + "人");
                }
            });
        } else {
            SnsAutoHelloService.getInstance().stopAutoHello();
            SPUtils.getInstance().put("AutoHello.autoStop", 1);
            closeAutoChat();
        }
    }

    /**
     * 实名认证
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(CertificationEvent certificationEvent) {
        Intent intent = new Intent(this, InitCertificationActivity.class);
        startActivity(intent);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenUrlEvent openUrlEvent) {
        // A missing url or title key leaves that extra null. WebViewActivity is still started, in
        // a new task.
        String url = null;
        String title = null;
        try {
            JSONObject json = new JSONObject(openUrlEvent.getJson());
            url = json.getString("url");
            title = json.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_TITLE, title);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Wake-up parameters are read again for intents delivered to an existing instance.
        // onDestroy sets the adapter to null.
        OpenInstall.getWakeUp(intent, wakeUpAdapter);
        // A notification tapped while this instance runs opens its chat, as in onCreate.
        if (intent.getBooleanExtra("intent", false)) {
            RongIM.getInstance().startConversation(this, Conversation.ConversationType.PRIVATE, intent.getStringExtra("userId"), intent.getStringExtra("nickName"));
        }
    }

    /**
     * 监听返回——双击退出
     */
    @Override
    public void onBackPressed() {
        // Two back presses within 2000 ms end the whole process with System.exit(0) rather than
        // finishing the activity. firstTime starts at 0, so the first press always shows the
        // toast.
        long secondTime = System.currentTimeMillis(); //获取第二次按键时间
        if (secondTime - firstTime > 2000) { //如果两次按键时间间隔大于2秒，则不退出
            ToastUtils.showLong("再按一次退出程序");
            firstTime = secondTime; //更新firstTime
        } else { //两次按键小于2秒时，退出应用
            System.exit(0);
        }
    }

    /**
     * 检测运行环境（Xposed、模拟器、调试模式、代理）
     */
    private void AntiStore() {
        // Each positive check (Xposed, emulator, debug build, HTTP proxy) shows its own dialog, so
        // several may stack. Confirming any of them ends the process.
        if (EasyProtectorLib.checkIsXposedExist()) {
            showDialog("检测到你正在使用Xposed,框架，请先关闭后重新启动程序");
        }
        if (EasyProtectorLib.checkIsRunningInEmulator(this, null)) {
            showDialog("本应用不支持模拟器登录");
        }
        if (EasyProtectorLib.checkIsDebug(this)) {
            showDialog("请先关闭调试模式");
        }
        if (isWifiProxy(this)) {
            showDialog("请勿使用代理网络登录");
        }
    }


    /**
     * The warning is posted to the server error log with the user id before the dialog appears.
     * The dialog cannot be cancelled by back or by an outside touch; its only action calls
     * System.exit(0).
     */
    public void showDialog(String message) {
        SnsRepository.getInstance().postErrorLog("UserID：" + SnsRepository.getInstance().getId() + "：警告：" + message);

        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(this).setTitle("提醒").setMessage(message).setCanceledOnTouchOutside(false).setCancelable(false).setSkinManager(QMUISkinManager.defaultInstance(this)).addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, new QMUIDialogAction.ActionListener() {
            @Override
            public void onClick(QMUIDialog dialog, int index) {
                System.exit(0);
            }
        });
        builder.create(R.style.QMUI_Dialog).show();

    }

    /**
     * 是否使用代理
     *
     * @param ctx
     * @return true：使用 ；false：不使用
     */
    private boolean isWifiProxy(Context ctx) {
        // On API 14+ the proxy is read from the JVM properties http.proxyHost and http.proxyPort,
        // and an absent port counts as -1. A proxy is reported only when the host is non-empty and
        // the port is not -1.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        String proxyAddress;

        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(ctx);
            proxyPort = Proxy.getPort(ctx);
        }
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    /**
     * 进入开发者模式选项界面
     */
    private void startDevelopmentActivity() {
        try {
            LogUtils.Logi("开发者模式1");
            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        } catch (Exception e) {
            try {
                LogUtils.Logi("开发者模式2");
                ComponentName cn = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(cn);
                intent.setAction("android.intent.action.View");
                startActivity(intent);
            } catch (Exception e1) {
                try {
                    LogUtils.Logi("开发者模式3");
                    Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    startActivity(intent);
                } catch (Exception e2) {

                }
            }
        }
    }

    /**
     * 是否显示一键撩人
     */
    private void isShowAutoChat() {
        // The server decides whether the auto hello panel is used. A false result hides only
        // iv_take_back and leaves cl_auto_chat at its layout visibility.
        Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getAutoHelloService().showAutoButton(System.currentTimeMillis());
        SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<Boolean>() {

            @Override
            public void onSuccess(Boolean result) {

                if (!result) {
                    iv_take_back.setVisibility(View.GONE);
                } else {
                    iv_take_back.setVisibility(View.VISIBLE);
                    cl_auto_chat.setVisibility(View.VISIBLE);
                    List<RecordBean> list = AutoRecordDao.getInstance().getFilesAllName();
                    List<String> strList = AutoRecordDao.getInstance().getHelloTxtList(MainActivity.this);
                    boolean isAutoChat = SnsRepository.getInstance().isAutoOpenChat();
                    KLog.i(TAG, "isAutoChat=" + isAutoChat);
                    // With the auto-open preference on, auto hello starts by itself only when at
                    // least one recording and one greeting text exist. Otherwise a tip appears and
                    // hides itself after 15 * 1000 = 15000 ms, or when its close button is tapped.
                    if (isAutoChat) {
                        if (list.size() > 0 && strList.size() > 0) {
                            checkCanAutoChat();
                        } else {
                            cl_auto_chat_tip.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cl_auto_chat_tip.setVisibility(View.GONE);
                                }
                            }, 15 * 1000);
                            iv_auto_chat_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cl_auto_chat_tip.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                    cl_auto_chat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping toggles the panel. A running service is stopped with the
                            // flag set to 0, so onRestart will not resume it. A stopped service
                            // restarts only after a recording and a greeting text both exist; if
                            // either list is empty, a dialog leads to the screen for adding it.
                            if (!SnsAutoHelloService.getInstance().isStop()) {
                                SPUtils.getInstance().put("AutoHello.autoStop", 0);
                                closeAutoChat();
                                SnsAutoHelloService.getInstance().stopAutoHello();
                            } else {
                                List<RecordBean> list = AutoRecordDao.getInstance().getFilesAllName();
                                List<String> strList = AutoRecordDao.getInstance().getHelloTxtList(MainActivity.this);
                                if (list.size() <= 0) {
                                    CommonDialog commonDialog = new CommonDialog(MainActivity.this, "录音选择", "暂无录音文件，是否前往添加");
                                    commonDialog.showCancel();
                                    commonDialog.setOnClickOk(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MainActivity.this, MyRecordActivity.class);
                                            startActivity(intent);
                                            commonDialog.dismiss();
                                        }
                                    });
                                    commonDialog.show();
                                    return;
                                }

                                if (strList.size() <= 0) {
                                    CommonDialog commonDialog = new CommonDialog(MainActivity.this, "打招呼选择", "暂无打招呼语，是否前往添加");
                                    commonDialog.showCancel();
                                    commonDialog.setOnClickOk(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            Intent intent = new Intent(MainActivity.this, SayHelloTextSettingActivity.class);
                                            startActivity(intent);
                                            commonDialog.dismiss();
                                        }
                                    });
                                    commonDialog.show();
                                    return;
                                }
                                checkCanAutoChat();
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * The server must approve each start, and an error message from the server is shown as a
     * toast. Any successful response starts auto hello; the returned Boolean is not read.
     */
    private void checkCanAutoChat() {
        Call<ApiBean<Boolean>> call = SnsRepository.getInstance().getAutoHelloService().canUse(System.currentTimeMillis());
        SnsRepository.getInstance().execute(call, new HttpCallBack<Boolean>() {

            @Override
            public void onError(int errorCode, String errorMsg) {
                ToastUtils.showLong(errorMsg);
            }

            @Override
            public void onSuccess(Boolean result) {
                openAutoChat();
                KLog.i(TAG, "开始打招呼,11111111");
                SnsAutoHelloService.getInstance().startAutoHello(MainActivity.this);
            }
        });
    }


    /**
     * This method and closeAutoChat only swap the panel images and text and post a click log.
     * Callers start or stop SnsAutoHelloService themselves.
     */
    public void openAutoChat() {
        SnsRepository.getInstance().postClickLog("action_hello_open", " ");
        iv_auto_icon.setImageResource(R.mipmap.icon_auto_chat_close);
        tv_open_auto.setText("自动打招呼\n成功：0人");
        iv_auto_chat.setImageResource(R.mipmap.icon_auto_chat_bg_close);
        iv_shrink.setImageResource(R.mipmap.icon_spread_open);
        tv_text.setBackgroundResource(R.drawable.bg_auto_chat_open);
        iv_take_back.setImageResource(R.mipmap.icon_take_back_open);
    }

    public void closeAutoChat() {
        SnsRepository.getInstance().postClickLog("action_hello_close", " ");
        iv_auto_icon.setImageResource(R.mipmap.icon_auto_chat_open);
        tv_open_auto.setText("自动打招呼");
        iv_auto_chat.setImageResource(R.mipmap.icon_auto_chat_bg_open);
        iv_shrink.setImageResource(R.mipmap.icon_spread_close);
        tv_text.setBackgroundResource(R.drawable.bg_auto_chat_close);
        iv_take_back.setImageResource(R.mipmap.icon_take_back_close);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_take_back:
                iv_take_back.setVisibility(View.GONE);
                // The panel slides right by the width of iv_auto_chat over 500 ms. Only when the
                // slide ends is the collapsed handle shown and the panel hidden.
                ObjectAnimator animator = ObjectAnimator.ofFloat(cl_auto_chat, "translationX", 0, iv_auto_chat.getMeasuredWidth());
                animator.setDuration(500);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //动画执行之后，圆的位置在移动后的位置
                        cl_shrink.setVisibility(View.VISIBLE);
                        // INVISIBLE keeps the panel's space in the layout, unlike GONE.
                        cl_auto_chat.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
                break;
            case R.id.cl_shrink:
                //展开
                cl_shrink.setVisibility(View.GONE);
                cl_auto_chat.setVisibility(View.VISIBLE);
                // Expanding runs the same slide in reverse. iv_take_back reappears only when the
                // animation ends, so it cannot be tapped mid-slide.
                ObjectAnimator animator1 = ObjectAnimator.ofFloat(cl_auto_chat, "translationX", iv_auto_chat.getMeasuredWidth(), 0);
                animator1.setDuration(500);
                animator1.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //动画执行之后，圆的位置在移动后的位置
                        iv_take_back.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator1.start();
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        KLog.i(TAG, "onActivity：MainActivityStart");
    }

    private void checkMIUIV11() {

    }


}
