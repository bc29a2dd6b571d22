/*
 * Acts as the app-wide gateway to the backend and to a few persisted settings. A lazily built
 * singleton hands out Retrofit service proxies, each made once per repository instance. Four
 * execute overloads enqueue calls, unwrap the ApiBean envelope, and route success, business errors
 * and transport failures to callbacks, toasts, a loading dialog or a logout event. Tokens, ids and
 * flags go through SPUtils, user profiles sit in a static LruCache, the current user's profile
 * sits in an instance field, and a device id lives in a text file on external storage. init
 * configures RetrofitClient and drops the current instance, so it must run before the first
 * network use.
 */
package com.caltebex.sns.data;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.util.Log;
import android.util.LruCache;

import com.caltebex.sns.app.Constants;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.common.LogTag;
import com.caltebex.sns.common.ResultCallback;
import com.caltebex.sns.data.http.HttpCallBack;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.ApiBean;
import com.caltebex.sns.data.http.model.UserBalance;
import com.caltebex.sns.data.http.model.UserInfo;
import com.caltebex.sns.data.http.model.UserInfoSimple;
import com.caltebex.sns.data.http.service.AutoHelloService;
import com.caltebex.sns.data.http.service.CallService;
import com.caltebex.sns.data.http.service.CosService;
import com.caltebex.sns.data.http.service.DeviceService;
import com.caltebex.sns.data.http.service.GiftService;
import com.caltebex.sns.data.http.service.IMService;
import com.caltebex.sns.data.http.service.IncomeDetailsService;
import com.caltebex.sns.data.http.service.LoginService;
import com.caltebex.sns.data.http.service.LuckDrawService;
import com.caltebex.sns.data.http.service.PayService;
import com.caltebex.sns.data.http.service.ProductService;
import com.caltebex.sns.data.http.service.ShareService;
import com.caltebex.sns.data.http.service.SystemService;
import com.caltebex.sns.data.http.service.TakeMoneyService;
import com.caltebex.sns.data.http.service.UserBlackService;
import com.caltebex.sns.data.http.service.UserFollowService;
import com.caltebex.sns.data.http.service.UserListService;
import com.caltebex.sns.data.http.service.UserPhotoAlbumService;
import com.caltebex.sns.data.http.service.UserService;
import com.caltebex.sns.data.http.service.UserSettingsService;
import com.caltebex.sns.data.utils.RetrofitClient;
import com.caltebex.sns.event.LogoutMessageEvent;
import com.caltebex.sns.im.IMManager;
import com.caltebex.sns.ui.LoginActivity;
import com.caltebex.sns.ui.utils.LogUtils;
import com.faceunity.nama.module.AccessBeautyParameterModel;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import io.rong.eventbus.EventBus;
import io.rong.imkit.RongIM;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import me.goldze.mvvmhabit.base.BaseModel;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.SPUtils;
import me.goldze.mvvmhabit.utils.StringUtils;
import me.goldze.mvvmhabit.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 网络请求仓库
 */
public class SnsRepository extends BaseModel {

    /**
     * Log tag used by the execute overloads and the device-id file methods; other log lines use
     * LogTag constants instead.
     */
    public static final String TAG = "SNS---SnsRepository";

    //内存缓存用户信息
    private static LruCache<String, UserInfoSimple> userCache = new LruCache<>(1024);

    /**
     * Profile of the logged-in user. It is filled by the first successful getMyUserInfo(callback)
     * and served from here afterwards without a request; it is only ever assigned there, so it
     * stays until init replaces the whole repository.
     */
    private UserInfo myUserInfo = null;

    /**
     * Each proxy below starts null and is created on first use by its getter from whatever
     * RetrofitClient.getInstance returns at that moment; it is then reused for the life of this
     * repository instance.
     */
    private LoginService loginService = null;
    private UserService userService = null;
    private UserListService userListService = null;
    private UserFollowService userFollowService = null;
    private UserBlackService userBlackService = null;
    private DeviceService deviceService = null;
    private CosService cosService = null;
    private PayService payService = null;
    private ShareService shareService=null;
    private IMService imService = null;
    private UserSettingsService userSettingsService=null;
    private IncomeDetailsService incomeDetailsService=null;
    private AutoHelloService autoHelloService=null;
    private LuckDrawService luckDrawService=null;
    private TakeMoneyService takeMoneyService=null;
    private UserPhotoAlbumService userPhotoAlbumService=null;
    private SystemService systemService=null;
    private ProductService productService=null;
    private CallService callService=null;
    private GiftService giftService = null;


    /***********************************数据仓库单例 start **************************************/

    private static volatile SnsRepository INSTANCE;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * check stops two threads that both saw null from each building one, and the volatile field
     * makes the fully constructed object visible to other threads.
     */
    public static SnsRepository getInstance() {
        if (INSTANCE == null) {
            synchronized (SnsRepository.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SnsRepository();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Reconfigures RetrofitClient with the base URL and clears the singleton, so the next
     * getInstance builds a fresh repository whose getters create new proxies; code still holding
     * the old instance keeps its already built proxies.
     */
    public static void init(String url) {
        RetrofitClient.init(url);
        INSTANCE = null;
    }

    /***********************************数据仓库单例 end **************************************/


    public LoginService getLoginService() {
        // Lazy creation with no locking; every service getter in this class follows the same
        // check-then-create pattern.
        if (loginService == null) {
            loginService = RetrofitClient.getInstance().create(LoginService.class);
        }
        return loginService;
    }

    public UserService getUserService() {
        if (userService == null) {
            userService = RetrofitClient.getInstance().create(UserService.class);
        }
        return userService;
    }

    public UserListService getUserListService() {
        if (userListService == null) {
            userListService = RetrofitClient.getInstance().create(UserListService.class);
        }
        return userListService;
    }

    public UserFollowService getUserFollowService() {
        if (userFollowService == null) {
            userFollowService = RetrofitClient.getInstance().create(UserFollowService.class);
        }
        return userFollowService;
    }

    public UserBlackService getUserBlackService() {
        if (userBlackService == null) {
            userBlackService = RetrofitClient.getInstance().create(UserBlackService.class);
        }
        return userBlackService;
    }

    public DeviceService getDeviceService() {
        if (deviceService == null) {
            deviceService = RetrofitClient.getInstance().create(DeviceService.class);
        }
        return deviceService;
    }

    public CosService getCosService() {
        if (cosService == null) {
            cosService = RetrofitClient.getInstance().create(CosService.class);
        }
        return cosService;
    }

    public UserPhotoAlbumService getUserPhotoAlbumService() {
        if (userPhotoAlbumService == null) {
            userPhotoAlbumService = RetrofitClient.getInstance().create(UserPhotoAlbumService.class);
        }
        return userPhotoAlbumService;
    }

    public SystemService getSystemService() {
        if (systemService == null) {
            systemService = RetrofitClient.getInstance().create(SystemService.class);
        }
        return systemService;
    }

    public ProductService getProductService() {
        if (productService == null) {
            productService = RetrofitClient.getInstance().create(ProductService.class);
        }
        return productService;
    }

    public PayService getPayService() {
        if (payService == null) {
            payService = RetrofitClient.getInstance().create(PayService.class);
        }
        return payService;
    }

    public ShareService getShareService() {
        if (shareService == null) {
            shareService = RetrofitClient.getInstance().create(ShareService.class);
        }
        return shareService;
    }
    public IMService getIMService(){
        if(imService==null){
            imService=RetrofitClient.getInstance().create(IMService.class);
        }
        return imService;
    }

    public CallService getCallService(){
        if(callService==null){
            callService=RetrofitClient.getInstance().create(CallService.class);
        }
        return callService;
    }

    public UserSettingsService getUserSettingsService(){
        if(userSettingsService==null){
            userSettingsService=RetrofitClient.getInstance().create(UserSettingsService.class);
        }
        return userSettingsService;
    }
    public IncomeDetailsService getIncomeDetailsService(){
        if(incomeDetailsService==null){
            incomeDetailsService=RetrofitClient.getInstance().create(IncomeDetailsService.class);
        }
        return incomeDetailsService;
    }
    public AutoHelloService getAutoHelloService(){
        if(autoHelloService==null){
            autoHelloService=RetrofitClient.getInstance().create(AutoHelloService.class);
        }
        return autoHelloService;
    }
    public LuckDrawService getLuckDrawService(){
        if(luckDrawService==null){
            luckDrawService=RetrofitClient.getInstance().create(LuckDrawService.class);
        }
        return luckDrawService;
    }
    public TakeMoneyService getTakeMoneyService(){
        if(takeMoneyService==null){
            takeMoneyService=RetrofitClient.getInstance().create(TakeMoneyService.class);
        }
        return takeMoneyService;
    }
    public GiftService getGiftService(){
        if(giftService==null){
            giftService=RetrofitClient.getInstance().create(GiftService.class);
        }
        return giftService;
    }
    /**
     * 执行http请求
     */
    public <M> void execute(final Call<ApiBean<M>> apiCall, final HttpCallBack<M> callBack) {
        // enqueue runs the request asynchronously and Retrofit reports back through onResponse or
        // onFailure. In this overload, callBack hears only about HTTP 200 replies; everything else
        // is just logged.
        apiCall.enqueue(new Callback<ApiBean<M>>() {

            @Override
            public void onResponse(Call<ApiBean<M>> call, Response<ApiBean<M>> response) {
                Log.i(TAG, call.request().url() + " ,http_response_code=" + response.code());
                // Only an HTTP 200 reply is treated as a parsed envelope; for example a 500
                // reaches the else branch below and is logged with no callback at all.
                if (response.code() == 200) {
                    ApiBean<M> apiBean = response.body();
                    // The envelope's own code decides the outcome: CODE_SUCCESS passes getData to
                    // onSuccess, and any other code goes to onError with the server's code and
                    // message.
                    if (apiBean.getCode() == ApiBean.CODE_SUCCESS) {
                        callBack.onSuccess(apiBean.getData());
                    } else {
                        callBack.onError(apiBean.getCode(), apiBean.getMessage());
                    }
                } else {
                    KLog.e(TAG, "Http Error=" + call.request().url() + ",code=" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiBean<M>> call, Throwable t) {
                // Network or conversion failures are logged only, so a caller waiting for onError
                // will not be told about timeouts or lost connections.
                KLog.e(TAG, "Http Error=" + call.request().url() + "  mesg=" + t.getMessage());
            }
        });
    }

    /**
     * 执行http请求（只处理请求成功的回调，其他异常状态均有全局处理）
     */
    public <M> void execute(final Call<ApiBean<M>> apiCall, final HttpSuccessCallBack<M> callBack) {
        // Callers of this overload supply only onSuccess. Every other outcome is handled here with
        // a toast, and business code 777 forces a sign-out.
        apiCall.enqueue(new Callback<ApiBean<M>>() {

            @Override
            public void onResponse(Call<ApiBean<M>> call, Response<ApiBean<M>> response) {
                Log.i(TAG, call.request().url() + " ,http_response_code=" + response.code());
                if (response.code() == 200) {
                    ApiBean<M> apiBean = response.body();

                    if (apiBean.getCode() == ApiBean.CODE_SUCCESS) {
                        callBack.onSuccess(apiBean.getData());
                    } else {
                        // The failing business code and message are logged before choosing between
                        // the two user-facing reactions below.
                        KLog.e(TAG, "请求失败：" + apiBean.getCode() + "," + apiBean.getMessage());
                        // For code 777 the IM connection is closed, the user is told to log in
                        // again, and a LogoutMessageEvent is posted for subscribers elsewhere to
                        // react to; stored tokens are left as they are here.
                        if (apiBean.getCode() == 777) {
                            KLog.i("--SnsRepository", "账号已在其他设备登录");
                            RongIM.getInstance().logout();

                            ToastUtils.showLong("登录状态超时，请重新登录");
                            EventBus.getDefault().post(new LogoutMessageEvent());
                        } else {
                            // Any other business code shows the server's message in a long toast.
                            ToastUtils.showLong("出错啦：" + apiBean.getMessage());
                        }
                    }
                } else {
                    KLog.e(TAG, "Http Error=" + call.request().url() + ",code=" + response.code());
                    // A non-200 reply shows the HTTP status to the user, for example
                    // "服务器出错：code=502".
                    ToastUtils.showLong("服务器出错：code=" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiBean<M>> call, Throwable t) {
                // Transport failures toast the exception message and log the URL; onSuccess is
                // never reached.
                ToastUtils.showLong("服务器出错：" + t.getMessage());
                KLog.e(TAG, "Http Error=" + call.request().url() + "  mesg=" + t.getMessage());
            }
        });
    }

    /**
     * 执行http请求
     */
    public <M> void execute(final Call<ApiBean<M>> apiCall, final Context context, final HttpCallBack<M> callBack) {
        // A loading dialog is shown before enqueueing and dismissed at the start of both
        // callbacks, so it covers the whole round trip. The context must be able to host a dialog
        // window.
        QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        qmuiTipDialog.show();

        apiCall.enqueue(new Callback<ApiBean<M>>() {

            @Override
            public void onResponse(Call<ApiBean<M>> call, Response<ApiBean<M>> response) {
                // dismiss is wrapped because the window that showed the dialog may be gone by the
                // time the reply arrives; the exception is swallowed so that result handling still
                // runs.
                try {
                    qmuiTipDialog.dismiss();
                } catch (Exception e) {
                }

                // The same rules as the first overload apply from here on: a 200 reply with
                // CODE_SUCCESS goes to onSuccess, a 200 reply with any other code goes to onError,
                // and a non-200 reply is only logged.
                if (response.code() == 200) {
                    ApiBean<M> apiBean = response.body();
                    if (apiBean.getCode() == ApiBean.CODE_SUCCESS) {
                        callBack.onSuccess(apiBean.getData());
                    } else {
                        callBack.onError(apiBean.getCode(), apiBean.getMessage());
                    }
                } else {
                    KLog.e(TAG, "Http Error=" + call.request().url() + ",code=" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiBean<M>> call, Throwable t) {
                try {
                    qmuiTipDialog.dismiss();
                } catch (Exception e) {
                }
                KLog.e(TAG, "Http Error=" + call.request().url() + ",mesg=" + t.getMessage());
                // Unlike the first overload, a transport failure here also shows a short toast,
                // but callBack is still not called.
                ToastUtils.showShort("出错了：" + t.getMessage());
            }
        });
    }

    /**
     * 执行http请求（只处理请求成功的回调，其他异常状态均有全局处理），带进度条
     */
    public <M> void execute(final Call<ApiBean<M>> apiCall, final Context context, final HttpSuccessCallBack<M> callBack) {
        // This overload combines the loading dialog with success-only handling: the caller
        // supplies just onSuccess, and errors are shown here as toasts.
        QMUITipDialog qmuiTipDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord("正在加载")
                .create();
        qmuiTipDialog.show();

        apiCall.enqueue(new Callback<ApiBean<M>>() {

            @Override
            public void onResponse(Call<ApiBean<M>> call, Response<ApiBean<M>> response) {
                try {
                    qmuiTipDialog.dismiss();
                } catch (Exception e) {
                    // Unlike the previous overload, a failed dismiss is logged here rather than
                    // ignored.
                    LogUtils.Loge(e);
                }

                if (response.code() == 200) {
                    ApiBean<M> apiBean = response.body();
                    if (apiBean.getCode() == ApiBean.CODE_SUCCESS) {
                        callBack.onSuccess(apiBean.getData());
                    } else {
                        // Every business error shows a short toast with the server message before
                        // the 777 check.
                        ToastUtils.showShort("出错了：" + apiBean.getMessage());
                        // For code 777 this overload opens LoginActivity from the given context
                        // instead of posting LogoutMessageEvent; the IM connection and stored
                        // tokens are not touched.
                        if (apiBean.getCode() == 777) {

                            Intent intent = new Intent();
                            intent.setClass(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    }
                } else {
                    // Non-200 replies are logged under LogTag.API and shown to no one.
                    KLog.e(LogTag.API, "Http Error=" + call.request().url() + ",code=" + response.code());
                }
            }

            @Override
            public void onFailure(Call<ApiBean<M>> call, Throwable t) {
                KLog.e(LogTag.API, "Http Error=" + call.request().url() + ",mesg=" + t.getMessage());
                ToastUtils.showLong("出错了：" + t.getMessage());
                // Here the dialog is dismissed after the toast and outside any try/catch.
                qmuiTipDialog.dismiss();
            }
        });
    }

    /**
     * The session token and the settings below are stored through SPUtils under fixed keys, so
     * they outlive both this object and init.
     */
    public void setUserToken(String token) {
        SPUtils.getInstance().put(SnsApplication.USER_TOKEN_NAME, token);
    }

    public String getUserToken() {
        return SPUtils.getInstance().getString(SnsApplication.USER_TOKEN_NAME);
    }

    public int getUserSex() {
        return SPUtils.getInstance().getInt("use_sex");
    }

    public void setUserSex(int s) {
        SPUtils.getInstance().put("use_sex", s);
    }

    public String getUserId() {
        return SPUtils.getInstance().getString("user_id");
    }

    public void setUserId(String userId) {
        SPUtils.getInstance().put("user_id", userId);
    }

    /**
     * The numeric uid defaults to 0 when it was never stored; it is kept under a different key
     * from the string id in getUserId.
     */
    public int getId() {
        return SPUtils.getInstance().getInt("uid",0);
    }

    public void setId(int id) {
        SPUtils.getInstance().put("uid", id);
    }

    public boolean IsOnekeyGreeting() {
        return SPUtils.getInstance().getBoolean("oneKey");
    }

    public void setOnekeyGreeting(boolean bool) {
        SPUtils.getInstance().put("oneKey", bool);
    }

    public void setOpenMessageWarring(boolean bool) {
        SPUtils.getInstance().put("messageTip", bool);
    }

    /**
     * Message alerts count as on until setOpenMessageWarring stores a value.
     */
    public boolean isOpenMessageWarring() {
        return SPUtils.getInstance().getBoolean("messageTip",true);
    }

    public void setAutoOpenChat(boolean bool) {
        SPUtils.getInstance().put("autoChat", bool);
    }

    /**
     * Auto-opening chat also defaults to on until a value is stored.
     */
    public boolean isAutoOpenChat() {
        return SPUtils.getInstance().getBoolean("autoChat", true);
    }

    /**
     * Persists the IM token and then connects straight away with that same value. logout passes
     * null here, so null is stored and also handed to connectIM. The connection result is only
     * logged.
     */
    public void setRongToken(final String rongToken) {
        SPUtils.getInstance().put(SnsApplication.RONG_TOKEN_NAME, rongToken);
        IMManager.getInstance().connectIM(rongToken, 5, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                KLog.i(LogTag.IM, "connect success,userId=" + s);
            }

            @Override
            public void onFail(int errorCode) {
                KLog.e(LogTag.IM, "connect Fail");
            }
        });
    }

    /**
     * Fetches the balance from the server on every call, with no caching, and compares it using
     * >=. For example, with 100 needed, a balance of 100 gives onEnough(100) and 99 gives
     * onUnEnough(99). Since the success-only execute is used, failures become toasts and callback
     * is never called.
     */
    public void isEnoughDiamonds(final int needDiamonds, final EnoughDiamondsCallBack callback) {
        execute(getUserService().balance(), new HttpSuccessCallBack<UserBalance>() {
            @Override
            public void onSuccess(UserBalance userBalance) {
                if (userBalance.getDiamonds() >= needDiamonds) {
                    callback.onEnough(userBalance.getDiamonds());
                } else {
                    callback.onUnEnough(userBalance.getDiamonds());
                }
            }
        });
    }


    /**
     * Resolves a profile in this order: three fixed pseudo-users built locally, then the static
     * cache, then the network. The callback may run synchronously for the first two cases or later
     * from the HTTP reply, so callers must cope with both.
     */
    public void getUserInfoSimple(final String userId, final UserInfoSimpleCallback callback) {
        KLog.i(LogTag.IM, "获取用户信息,SnsRepository：" + userId + ",getUserInfoSimple");
        // The customer-service id, like the two fixed ids below, gets a locally built profile that
        // is never cached or fetched.
        if (Constants.KEFU_UID.equals(userId)) {
            UserInfoSimple user = new UserInfoSimple();
            user.setUserId(Constants.KEFU_UID);
            user.setNickName("客服");
            user.setHeadImgUrl("https://cdn.example/headerImg/kefu.png");
            callback.onGotUserInfoSimple(user);
            return;
        }
        if ("online_notice".equals(userId)) {
            UserInfoSimple user = new UserInfoSimple();
            user.setUserId("online_notice");
            user.setNickName("用户上线通知");
            user.setHeadImgUrl("https://cdn.example/headerImg/online_notice.png");
            callback.onGotUserInfoSimple(user);
            return;
        }
        if ("system".equals(userId)) {
            UserInfoSimple user = new UserInfoSimple();
            user.setUserId("system");
            user.setNickName("系统消息");
            user.setHeadImgUrl("https://cdn.example/headerImg/sytem.png");
            callback.onGotUserInfoSimple(user);
            return;
        }
        //获取缓存数据
        UserInfoSimple userInfo = userCache.get(userId);
        // A cache hit answers at once. Entries are never invalidated here, so a changed nickname
        // or avatar stays stale until the entry is evicted from the LRU.
        if (userInfo != null) {
            callback.onGotUserInfoSimple(userInfo);
            return;
        }
        //网络获取数据
        try {
            // This goes through the current singleton, which after init may be a different object
            // than this one.
            Call<ApiBean<UserInfoSimple>> apiBeanCall = SnsRepository.getInstance().
                    getUserListService().userDetailSimpleByUserId(userId);

            SnsRepository.getInstance().execute(apiBeanCall, new HttpSuccessCallBack<UserInfoSimple>() {
                @Override
                public void onSuccess(UserInfoSimple userInfoSimple) {
                    Log.i(LogTag.IM, "获取用户信息：" + userId + ",from http");
                    //保存缓存
                    userCache.put(userId, userInfoSimple);
                    callback.onGotUserInfoSimple(userInfoSimple);
                }
            });
        } catch (Exception e) {
            // This catch covers only building and enqueuing the call; errors in the asynchronous
            // reply are handled by execute.
            KLog.e(LogTag.COMMON + "获取用户信息失败", e);
        }
    }

    /**
     * Once myUserInfo is set, the callback runs synchronously. Two calls made before the first
     * reply both reach the server, and the later reply overwrites the field.
     */
    public void getMyUserInfo(final HttpSuccessCallBack<UserInfo> callBack) {
        if (myUserInfo != null) {
            callBack.onSuccess(myUserInfo);
            return;
        }
        execute(getUserService().myUserInfoSimple(), new HttpSuccessCallBack<UserInfo>() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                myUserInfo = userInfo;
                callBack.onSuccess(userInfo);
            }
        });
    }

    /**
     * Synchronous view of the cached profile: it returns null until the callback variant has
     * loaded it once.
     */
    public UserInfo getMyUserInfo() {
        return myUserInfo;
    }

    /**
     * 发送普通日志
     */
    public void postLog(final String logStr) {
        // Plain logs go through UserService.log with full HttpCallBack handling, so business
        // errors are logged rather than toasted.
        execute(getUserService().log(logStr), new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                KLog.i(LogTag.COMMON, "logStr=" + logStr + ",rtn=" + o);
            }

            @Override
            public void onError(int code, String mesg) {
                KLog.e(LogTag.COMMON, "logStr=" + logStr + ",errCode=" + code + ",message=" + mesg);
            }
        });
    }

    /**
     * 发送点击事件日志
     */
    public void postClickLog(final String action, final String param) {
        // Click events send action and param as separate arguments; both outcomes are only logged
        // locally.
        execute(getUserService().clickLog(action, param), new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                KLog.i(LogTag.COMMON, "action=" + action + "," + param + ",rtn=" + o);
            }

            @Override
            public void onError(int code, String mesg) {
                KLog.e(LogTag.COMMON, "action=" + action + "," + param + ",errCode=" + code + ",message=" + mesg);
            }
        });
    }

    /**
     * 发送错误日志
     */
    public void postErrorLog(final String logStr) {
        // Error logs go through SystemService.log instead of UserService, and their outcome is
        // written with LogUtils.
        execute(getSystemService().log(logStr), new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                LogUtils.Logi("ErrorLogStr=" + logStr + ",rtn=" + o);
            }

            @Override
            public void onError(int code, String mesg) {
                LogUtils.Loge("ErrorLogStr=" + logStr + ",errCode=" + code + ",message=" + mesg);
            }
        });
    }

    /**
     * Disconnects IM first, then tells the server. Local cleanup and the logout event run on
     * success and on business errors, but a non-200 reply or a transport failure leaves both
     * tokens stored and posts nothing, because this execute overload calls back in neither case.
     */
    public void logout() {
        RongIM.getInstance().logout();
        execute(getLoginService().logout(), new HttpCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                // setRongToken(null) also calls connectIM with null after storing it.
                setRongToken(null);
                setUserToken(null);
                EventBus.getDefault().post(new LogoutMessageEvent());
            }

            @Override
            public void onError(int code, String mesg) {
                setRongToken(null);
                setUserToken(null);
                EventBus.getDefault().post(new LogoutMessageEvent());
            }
        });
    }

    /**
     * Clears the tokens only when the server confirms, posts no LogoutMessageEvent, and reports
     * failures through the global toasts.
     */
    public void logout2() {
        RongIM.getInstance().logout();
        execute(getLoginService().logout(), new HttpSuccessCallBack<Object>() {
            @Override
            public void onSuccess(Object o) {
                setRongToken(null);
                setUserToken(null);
            }
        });
    }

    public String getRongToken() {
        return SPUtils.getInstance().getString(SnsApplication.RONG_TOKEN_NAME);
    }

    /**
     * In-memory copy of the device id, so the file is read only until it yields text.
     */
    String myDevId = null;

    /**
     * An empty result is not kept as final: while the file is missing or empty, each call reads
     * external storage again.
     */
    public String getDevId() {
        if (StringUtils.isEmpty(myDevId))
            myDevId = getDevData();
        return myDevId;
    }

    /**
     * 获取设备id
     */
    private String getDevData() {
        StringBuilder result = new StringBuilder();
        // Built from the external storage root plus a fixed sub-path; this is the same directory
        // that setDevId creates and writes to.
        String devIdFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinPan/DevId/devId.txt";
        try {
            File file = new File(devIdFilePath);
            if (!file.exists()) {
                KLog.i(TAG, devIdFilePath + " 文件不存在");
                return "";
            }
            try (FileInputStream fileInputStream = new FileInputStream(devIdFilePath)) {
                byte[] buffer = new byte[1024];
                // Reads in 1024-byte chunks until read reports no more bytes, decoding each chunk
                // with the platform default charset and appending it.
                int count = fileInputStream.read(buffer);
                while (count > 0) {
                    result.append(new String(buffer, 0, count));
                    count = fileInputStream.read(buffer);
                }
            }
        } catch (Exception e) {
            // Any read error is printed and whatever was read so far is returned, possibly an
            // empty result.
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * 设置设备唯一ID
     */
    public void setDevId(String devId) {
        // The directory chain is created first because FileOutputStream cannot create missing
        // parent directories.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/XinPan/DevId/";
        File parentFile = new File(path);
        if (!parentFile.exists()) {
            parentFile.mkdirs();
        }
        saveDevData(path, devId);
    }

    /**
     * 保存设备id
     */
    private void saveDevData(String dirPath, String devId) {
        try {
            // Opening without append replaces any previous id. Closing the BufferedWriter through
            // try-with-resources also closes the wrapped writer and stream.
            File fp = new File(dirPath, "devId.txt");
            FileOutputStream fileOutputStream = new FileOutputStream(fp);
            OutputStreamWriter osWriter = new OutputStreamWriter(fileOutputStream);
            try (BufferedWriter bufferedWriter = new BufferedWriter(osWriter)) {
                bufferedWriter.write(devId);

                bufferedWriter.flush();
            }
        } catch (Exception e) {
            // A write failure is only logged, so a later getDevId simply finds no file or the old
            // content.
            KLog.e(TAG, e);
        }
    }

    /**
     * The push id is stored as given, with no validation.
     */
    public void setPushId(String pushId) {
        SPUtils.getInstance().put("pushId", pushId);
    }

    public String getPushId() {
        return SPUtils.getInstance().getString("pushId");
    }

    public AccessBeautyParameterModel getFaceBeautyModule() {
        // A new model object is built on every call from the application context, so callers
        // should keep their own reference if they need one shared instance.
        return new AccessBeautyParameterModel(SnsApplication.getContext());
    }


    /**
     * The sign time is stored and returned as an opaque string, with no parsing here.
     */
    public String getSignTime(){
        return SPUtils.getInstance().getString("signTime");
    }

    public void setSignTime(String signTime) {
        SPUtils.getInstance().put("signTime", signTime);
    }

}
