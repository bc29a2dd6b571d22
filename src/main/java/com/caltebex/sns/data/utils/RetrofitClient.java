/*
 * Builds one shared OkHttp client and Retrofit instance with a disk cache, persistent cookies and
 * three interceptors, and hands out typed API proxies from it. getInstance lazily creates the
 * instance from the static baseUrl, while init replaces it with one built for a given URL. Both
 * routes run the same private constructor, which overwrites the static client and retrofit fields,
 * so every instance serves from the latest build. execute subscribes an RxJava observable on the
 * IO scheduler and delivers results on the Android main thread. If building the client throws, the
 * app shows a blocking dialog and exits.
 */
package com.caltebex.sns.data.utils;

import android.content.Context;
import android.text.TextUtils;

import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.data.http.TokenInterceptor;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.net.Proxy;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.goldze.mvvmhabit.http.cookie.CookieJarImpl;
import me.goldze.mvvmhabit.http.cookie.store.PersistentCookieStore;
import me.goldze.mvvmhabit.http.interceptor.BaseInterceptor;
import me.goldze.mvvmhabit.http.interceptor.CacheInterceptor;
import me.goldze.mvvmhabit.utils.KLog;
import me.goldze.mvvmhabit.utils.ToastUtils;
import me.goldze.mvvmhabit.utils.Utils;

import okhttp3.Cache;
import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitClient {


    //超时时间
    private static final int DEFAULT_TIMEOUT = 20;
    private static final int CACHE_MAX_SIZE = 10 *1024 * 1024;//缓存文件最大限制大小10M
    /**
     * Both fields start null in every new instance, so the null checks in the constructor always
     * pass and each construction makes a fresh directory handle and Cache.
     */
    private Cache cache = null;
    private File httpCacheDirectory;
    /**
     * Static and replaced on every constructor run; the latest build wins for all callers.
     */
    private static OkHttpClient okHttpClient;



    //baseurl
    public static String baseUrl = "";

    //context
    private static Context mContext = Utils.getContext();

    private static Retrofit retrofit;

    /**
     * volatile so that a thread passing the unlocked null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile RetrofitClient INSTANCE;

    public static RetrofitClient getInstance() {
        if (INSTANCE == null) {
            synchronized (RetrofitClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RetrofitClient();
                }
            }
        }

        return INSTANCE;
    }

    private RetrofitClient() {
        this(baseUrl, null);
    }

    /**
     * Unlike getInstance, this always builds a new instance under the same lock. Any caller still
     * holding an older instance also sees the new URL, because create reads the static retrofit
     * field.
     */
    public static void init(String baseUrl) {
        synchronized (RetrofitClient.class) {
            RetrofitClient.baseUrl = baseUrl;
            INSTANCE = new RetrofitClient(baseUrl, null);
        }
    }

    private RetrofitClient(String url, Map<String, String> headers) {

        //先设置cache
        if (TextUtils.isEmpty(url)) {
            url = baseUrl;
        }
        if (httpCacheDirectory == null){
            httpCacheDirectory = new File(mContext.getCacheDir(), "sns_cache");
        }
        // If the cache cannot be created the error is only logged, and the client is built with a
        // null cache, which OkHttp accepts as no cache.
        try {
            if (cache == null){
                cache =  new Cache(httpCacheDirectory, CACHE_MAX_SIZE);
            }
        }catch (Exception e){
            KLog.e("Could not create http cache", e);
        }

        try {
            // Application interceptors run in the order added: BaseInterceptor (with the headers
            // map, null from both callers), then CacheInterceptor, then TokenInterceptor. NO_PROXY
            // makes connections go direct and ignore any system proxy. The pool keeps up to 8 idle
            // connections, each for at most 15 seconds.
            okHttpClient = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .cookieJar(new CookieJarImpl(new PersistentCookieStore(mContext)))
                    .cache(cache)
                    .addInterceptor(new BaseInterceptor(headers))
                    .addInterceptor(new CacheInterceptor(mContext))
                    .addInterceptor(new TokenInterceptor())
                    .retryOnConnectionFailure(false)//错误重连
                    .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
                    .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS))
                    .build();
            // The Gson converter parses JSON bodies and the RxJava2 adapter lets service methods
            // return Observables as well as Calls.
            retrofit = new Retrofit.Builder()
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(url)
                    .build();
        }catch (Exception e){
            //禁止使用代理网络
            new QMUIDialog.MessageDialogBuilder(SnsApplication.getContext())
                    .setTitle("提醒")
                    .setMessage("禁止使用代理网络")
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .setSkinManager(QMUISkinManager.defaultInstance(SnsApplication.getContext()))
                    .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_POSITIVE, (dialog, index) -> {
                        System.exit(0);
                    })
                    .create(R.style.QMUI_Dialog).show();
            ToastUtils.showLong("禁止使用代理模式");
            // The process exits right after the toast, without waiting for the dialog's button,
            // which would also call System.exit(0).
            System.exit(0);
        }


    }


    /**
     * Returns a proxy built by the static retrofit, so it reflects the most recent constructor
     * run, whichever instance it is called on.
     */
    public <T> T create(final Class<T> service) {
        if (service == null) {
            throw new RuntimeException("Api service is null!");
        }
        return retrofit.create(service);
    }

    /**
     * Always returns null; results and errors reach only the observer, which gets the Disposable
     * through onSubscribe.
     */
    public static <T> T execute(Observable<T> observable, Observer<T> observer) {
        //默认在IO线程中，请求网络
        observable.subscribeOn(Schedulers.io())
                //e手动设置解除订阅事件  防止RecylerView中Item移出屏幕或ViewPager切换，Fragment缓存，无法取消订阅
                .unsubscribeOn(Schedulers.io())
                // 设置子线程回调UI主线程，不然要报错的，必须在主线程中完成对界面进行处理
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);

        return null;
    }


}
