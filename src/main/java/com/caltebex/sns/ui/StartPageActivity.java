/*
 * Runs the app's startup screen: it asks for runtime permissions, then times a test request to
 * every server in the build's server list in parallel. It sends the HTTP client to the fastest
 * server that answers, registers the device if no device id is stored, and loads the system
 * options. Depending on those options and the stored token, it then starts a forced update, the
 * login screen or the main screen. The probe results live in three fields that only the
 * main-thread handler changes. OpenInstall callbacks copy channel and bind data into static fields
 * for later screens.
 */
package com.caltebex.sns.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.caltebex.sns.BuildConfig;
import com.caltebex.sns.R;
import com.caltebex.sns.app.Constants;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.SysOption;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.utils.RetrofitClient;
import com.caltebex.sns.ui.View.dialog.CommonDialog;
import com.caltebex.sns.ui.View.dialog.UpgradeProgressDialog;
import com.caltebex.sns.ui.utils.LogUtils;
import com.caltebex.sns.ui.utils.MobileInfoUtil;
import com.caltebex.sns.utils.SystemUtil;
import com.fm.openinstall.OpenInstall;
import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.listener.AppWakeUpAdapter;
import com.fm.openinstall.model.AppData;
import com.google.gson.Gson;
import com.king.app.dialog.AppDialog;
import com.king.app.dialog.AppDialogConfig;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.UpdateConfig;
import com.king.app.updater.callback.UpdateCallback;
import com.king.app.updater.http.OkHttpManager;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.StringUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;

public class StartPageActivity extends FragmentActivity {
    private final String TAG = "--" + StartPageActivity.class.getSimpleName();
    /**
     * Each probe adds "test" straight onto an entry with no separator, so an entry must already
     * end where that path can follow, for example with a trailing slash.
     */
    String[] serverList = BuildConfig.SERVER_URL_LIST;

    /**
     * Stays empty until a probe succeeds; the handler's 666 case and doMain both read empty as "no
     * usable server".
     */
    String bestServerUrl = "";
    /**
     * Start value in milliseconds, so the first successful probe always replaces it as long as it
     * took under 99999 ms.
     */
    int bestTime = 99999;
    /**
     * Counts finished probes, both successes and failures; the watcher thread in testServer stops
     * waiting once this reaches serverList.length.
     */
    int testCount = 0;

    /**
     * Created without a Looper argument while the activity is built on the main thread, so every
     * message below is handled there and the three probe fields change only on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Code 1 is a successful probe with its timing, 99 is a failed probe and 666 means the
            // wait is over and a server must be chosen.
            switch (msg.what) {
                case 1:
                    testCount += 1;
                    Bundle data = msg.getData();
                    String serverUrl = data.getString("serverUrl");
                    long time = data.getLong("time");
                    // Strict less-than keeps the earlier arrival on a tie; if probes report 320 ms
                    // and then 180 ms, bestTime becomes 180 and bestServerUrl the second server.
                    if (time < bestTime) {
                        // Each probe is bounded by 5-second client timeouts, so the elapsed time
                        // fits easily in an int.
                        bestTime = (int) time;
                        bestServerUrl = serverUrl;
                    }
                    break;
                case 666:
                    if (TextUtils.isEmpty(bestServerUrl)) {
                        // No server answered in time, so the user can only acknowledge the error,
                        // and confirming closes the screen.
                        CommonDialog dialog = new CommonDialog(StartPageActivity.this, "出错啦", "当前服务器不可用(请检查网络是否正常)，请稍候重新启动APP");
                        dialog.setOnClickOk(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                        // Showing a dialog on an activity that is already finishing would try to
                        // attach a window to a closing activity, so it is only shown while the
                        // activity is alive.
                        if (!isFinishing()) {
                            dialog.show();
                        }
                    } else {
                        // The base URL must be set before deviceInit, because every Retrofit call
                        // after this point goes through the chosen server.
                        RetrofitClient.init(bestServerUrl);
                        deviceInit();
                    }
                    break;
                case 99:
                    // A failed probe still counts toward completion but leaves the best server
                    // unchanged.
                    testCount += 1;
                    break;
            }


        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startpage);
        // The real work begins only when the permission result arrives, because testServer is
        // started from that callback.
        requestPermissions();
        OpenInstall.init(getApplicationContext());
        // Reads any wake-up parameters carried by the launching intent; the same call is repeated
        // once permissions are granted.
        OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);

        KLog.i(TAG, "onActivity：PageActivityCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent starts another probe round; bestServerUrl, bestTime and testCount are not
        // reset, so the new round begins from the earlier values.
        testServer();
    }

    public void deviceInit() {
        // Registration happens only when no device id is stored, so later launches go straight to
        // loading the options.
        if (StringUtils.isEmpty(SnsRepository.getInstance().getDevId())) {
            long timeMillis = System.currentTimeMillis();
            String phoneBrand = SystemUtil.getDeviceBrand();
            String phoneModel = SystemUtil.getSystemModel();
            String systemVersion = SystemUtil.getSystemVersion();
            String systemLanguage = SystemUtil.getSystemLanguage();
            String imei = MobileInfoUtil.getIMEI(this);
            String imsi = MobileInfoUtil.getIMSI(this);
            String oaid = MobileInfoUtil.getOAID();
            String mac = MobileInfoUtil.getMac(this);
            String androidID = MobileInfoUtil.getAndroidID(this);
            // Logs the collected hardware and network identifiers that are sent along with the
            // registration request below.
            LogUtils.Logi("imei" + imei + "imsi" + imsi + "oaid" + oaid + "mac" + mac + "androidID" + androidID);

            //注册
            Call<ApiBean<String>> call = SnsRepository.getInstance().getDeviceService().devRegister(phoneBrand, phoneModel, systemVersion, systemLanguage, imei, imsi, oaid, mac, androidID);
            // Only a success callback is supplied; on success the options request is started first
            // and the returned string is then stored as the device id.
            SnsRepository.getInstance().execute(call, new HttpSuccessCallBack<String>() {
                @Override
                public void onSuccess(String data) {
                    //获取系统设置
                    initSysOption();
                    SnsRepository.getInstance().setDevId(data);
                }
            });

        } else {
            // A device that is already registered skips straight to loading the system options.
            initSysOption();
        }
    }

    private void setBackground() {
        try {
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int w = outMetrics.widthPixels;
            int h = outMetrics.heightPixels;
        } catch (Exception e) {
        }
    }

    private void doMain() {
        //如果未能正确获得 bestServerUrl   就不进行跳转页面
        if (TextUtils.isEmpty(bestServerUrl)) {
            // Guards against routing before a server was chosen; in that case the screen stays and
            // nothing is started.
            return;
        }
        // With no stored token the user has never logged in or was logged out, so login comes next
        // and this screen closes.
        if (TextUtils.isEmpty(SnsRepository.getInstance().getUserToken())) {
            // 跳转到登录界面
            startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            finish();
        } else {
            //获取用户信息并跳转
            Call<ApiBean<UserInfo>> call = SnsRepository.getInstance().getUserService().myUserInfoSimple();
            SnsRepository.getInstance().execute(call, new HttpCallBack<UserInfo>() {
                @Override
                public void onSuccess(UserInfo data) {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(int code, String msg) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            });

        }
    }

    /**
     * The watcher waits 1 s, then checks every 500 ms, up to 60 times (about 31 s in total), until
     * all probes are counted, and posts 666 in either case. With three servers that all reply
     * within 2 s, 666 arrives after roughly 1.5 to 2.5 s. With an empty list the first check
     * already passes, so 666 comes after about 1.5 s and the error dialog appears.
     */
    public void testServer() {
        //开启监听 收集网络情况 以便进入APP
        new Thread() {
            @Override
            public void run() {
                try {
                    sleep(1000);
                    for (int index = 0; index < 60; index++) {
                        sleep(500);
                        if (testCount >= serverList.length) break;
                    }
                    Message message = new Message();
                    message.what = 666;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // 去请求服务器列表 获取最快的地址
        for (int i = 0; i < serverList.length; i++) {
            String serverUrl = serverList[i];
            doTest(serverUrl);
        }
    }

    /**
     * Each probe builds its own client with 5-second connect, read and write timeouts and posts
     * one message, code 1 or code 99, so testCount can reach the list length. The measured time
     * starts before the client is built, so it covers client setup as well as the round trip.
     */
    public void doTest(String serverUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String testServerUrl = serverUrl + "test";
                    long startTime = System.currentTimeMillis();
                    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).writeTimeout(5, TimeUnit.SECONDS).build();
                    Request request = new Request.Builder().url(testServerUrl).get().build();
                    okhttp3.Call call = client.newCall(request);
                    Response response = call.execute();
                    // isSuccessful is true only for status codes 200 to 299; redirects that are
                    // not followed and error statuses count as failures.
                    boolean successful = response.isSuccessful();
                    // Closing the response releases its connection before the result is reported;
                    // the body itself is never read.
                    response.close();
                    if (successful) {
                        long time = System.currentTimeMillis() - startTime;
                        KLog.i(LogTag.COMMON, "test_server=" + serverUrl + ",time=" + time);
                        Message message = new Message();
                        message.what = 1;
                        message.getData().putLong("time", time);
                        message.getData().putString("serverUrl", serverUrl);
                        handler.sendMessage(message);
                    } else {
                        //未通
                        Message message = new Message();
                        message.what = 99;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    // Timeouts, unknown hosts and malformed URLs all end up here and count as
                    // failed probes.
                    KLog.i(LogTag.COMMON, "test_server=" + serverUrl + ",error=" + e.getMessage());
                    e.printStackTrace();
                    //未通
                    Message message = new Message();
                    message.what = 99;
                    handler.sendMessage(message);
                }

            }
        }).start();
    }

    private void requestPermissions() {
        // RxPermissions emits a single boolean that is true only when every listed permission is
        // granted, so denying any one of them closes the app.
        RxPermissions rxPermission = new RxPermissions(this);
        rxPermission.request(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            // Probing and OpenInstall's wake-up and install lookups start only
                            // after the grant, so no server is contacted before that.
                            testServer();
                            OpenInstall.getWakeUp(getIntent(), wakeUpAdapter);
                            OpenInstall.getInstall(installAdapter);
                            KLog.i(LogTag.COMMON, "网络权限 已打开");
                        } else {
                            ToastUtils.showShort("程序运行需要权限，请打开网络权限");
                            finish();
                        }
                    }
                });

        // Separately, from Android 6.0 on, the phone-state permission is asked for directly with
        // request code 999; before 6.0 permissions are granted at install, so OpenInstall is
        // initialised straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 999);
            } else {
                OpenInstall.init(getApplicationContext());
            }
        } else {
            OpenInstall.init(getApplicationContext());
        }
    }

    public void initSysOption() {
        // The options request gets the current time in milliseconds as its argument; any failure
        // toasts the server message and closes the screen.
        Call<ApiBean<SysOption>> sysOptionCall = SnsRepository.getInstance().getSystemService().option(System.currentTimeMillis());
        SnsRepository.getInstance().execute(sysOptionCall, new HttpCallBack<SysOption>() {
            @Override
            public void onSuccess(SysOption data) {
                KLog.i(LogTag.COMMON, "systemOption init " + " success:" + new Gson().toJson(data));
                // Stored in a static field of the application class so that later screens can read
                // the options without fetching them again.
                SnsApplication.sysOption = data;
                //强制更新
                if (!TextUtils.isEmpty(data.getForceDialogUrl())) {
                    forceDialog(data);
                } else {
                    doMain();
                }

                //IM 设置推送内容显示状态
                RongIMClient.getInstance().setPushContentShowStatus(true, new RongIMClient.OperationCallback() {
                    @Override
                    public void onSuccess() {
                        KLog.i(LogTag.IM, "setPushContentShowStatus success");
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                KLog.i(LogTag.COMMON, code + "," + msg);
                ToastUtils.showLong("出错啦：" + msg);
                finish();
            }
        });
    }

    //强制更新
    public void forceDialog(SysOption data) {
        // The check is case-sensitive: a URL ending in "apk" is downloaded inside the app, while
        // one ending in "APK" or a web page URL is opened from the dialog instead.
        if (data.getForceDialogUrl().endsWith("apk")) {
            UpgradeProgressDialog progressDialog = new UpgradeProgressDialog(StartPageActivity.this);
            progressDialog.setProgress(0);
            progressDialog.setTitle("更新中...");
            progressDialog.setMax(100);
            UpdateConfig updateConfig = new UpdateConfig();
            updateConfig.setUrl(data.getForceDialogUrl());
            AppUpdater appUpdater = new AppUpdater(StartPageActivity.this, updateConfig)
                    .setHttpManager(OkHttpManager.getInstance())
                    .setUpdateCallback(new UpdateCallback() {
                        @Override
                        public void onDownloading(boolean isDownloading) {
                            if (isDownloading) {
                                ToastUtils.showLong("已经在下载中,请勿重复下载。");
                            }
                        }

                        @Override
                        public void onStart(String url) {
                            progressDialog.show();
                        }

                        @Override
                        public void onProgress(long progress, long total, boolean isChange) {
                            if (isChange) {
                                // Converts bytes to a percentage of the dialog's maximum of 100;
                                // for example, 512 of 2048 bytes gives round(25.0) = 25.
                                int rate = Math.round(progress * 1.0f / total * 100);
                                progressDialog.setProgress(rate);
                            }
                        }

                        @Override
                        public void onFinish(File file) {
                            try {
                                // Dismissing is wrapped because the activity's window may already
                                // be gone by the time the download ends.
                                progressDialog.dismiss();
                            } catch (Exception e) {
                                KLog.e(e);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            ToastUtils.showLong("出错了，请重启app");
                            progressDialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            ToastUtils.showLong("取消升级");
                            progressDialog.dismiss();
                        }
                    });
            appUpdater.start();
        } else {
            // The dialog has no cancel button, and confirming opens the URL with whatever app
            // handles ACTION_VIEW and then closes this screen, so the user cannot continue without
            // updating.
            AppDialogConfig config = new AppDialogConfig(this);
            config.setTitle(data.getForceDialogTitle())
                    .setOk("确定").setContent(data.getForceDialogDesc())
                    .setHideCancel(true).setOnClickOk(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = Uri.parse(data.getForceDialogUrl());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    AppDialog.INSTANCE.dismissDialog();
                    finish();

                }
            });
            AppDialog.INSTANCE.showDialog(this, config);
        }

    }

    /**
     * Adds the translucent status-bar flag to the given activity's window on Android 4.4 and
     * above; earlier versions are left unchanged.
     */
    public void setTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only passes the result to the superclass, so the outcome of request 999 starts no
        // further action here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.i(TAG, "onActivity：PageActivityResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        KLog.i(TAG, "onActivity：PageActivityStart");
    }

    /**
     * Copies the wake-up channel and bound data into static fields in Constants; registered both
     * in onCreate and after the grant, and each call overwrites the previous values.
     */
    AppWakeUpAdapter wakeUpAdapter = new AppWakeUpAdapter() {
        @Override
        public void onWakeUp(AppData data) {
            //获取渠道数据
            String channelCode = data.getChannel();
            //获取绑定数据
            String bindData = data.getData();
            Constants.wakeUpChannelCode = channelCode;
            Constants.wakeUpBindData = bindData;
            Log.d("---OpenInstall", "onWakeUp , wakeUpChannelCode = " + Constants.wakeUpChannelCode + ",wakeUpBindData=" + Constants.wakeUpBindData);
        }
    };
    /**
     * Same as the wake-up adapter but for first-install attribution, stored in its own static
     * fields so the two sources stay separate.
     */
    AppInstallAdapter installAdapter = new AppInstallAdapter() {
        @Override
        public void onInstall(AppData data) {
            //获取渠道数据
            String channelCode = data.getChannel();
            //获取绑定数据
            String bindData = data.getData();
            Constants.installChannelCode = channelCode;
            Constants.installBindData = bindData;
            Log.d("---OpenInstall", "onInstall , wakeUpChannelCode = " + Constants.installChannelCode + ",wakeUpBindData=" + Constants.installBindData);
        }
    };
}
