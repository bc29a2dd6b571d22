/*
 * Application entry point. On process start it saves the instance, package name and version code,
 * then sets up utilities, IM and location, and finally reconnects IM if a stored token exists. A
 * lifecycle callback keeps a count of started minus stopped activities, and isOnForground turns
 * that count into a foreground flag. getContext and getInstance return the instance saved at the
 * start of onCreate, so they return null if called before onCreate runs.
 */
package com.caltebex.sns.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.model.SysOption;
import com.caltebex.sns.im.IMManager;
import com.caltebex.sns.service.LocationService;

import me.goldze.mvvmhabit.utils.Utils;

/**
 * 应用入口：初始化工具、IM、定位，并统计前台的Activity
 */
public class SnsApplication extends Application {
    public static final String USER_TOKEN_NAME = "user_token";
    public static final String RONG_TOKEN_NAME = "rong_token";

    // 系统设置，启动页取得
    public static SysOption sysOption;
    public static int versionCode;
    public static String packageName;

    private static SnsApplication instance;
    /**
     * Started minus stopped activities; only the lifecycle callbacks change it, and those run on
     * the main thread.
     */
    private static int startedActivities = 0;

    public LocationService locationService;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Utils.init(this);
        packageName = getPackageName();
        // If the package lookup throws NameNotFoundException, versionCode falls back to 0.
        try {
            versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        IMManager.getInstance().init(this);
        locationService = new LocationService(getApplicationContext());
        // Only start and stop are counted; the other callbacks are required by the interface and
        // do nothing.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // 已登录的用户重新连接IM
        String rongToken = SnsRepository.getInstance().getRongToken();
        if (!TextUtils.isEmpty(rongToken)) {
            // Reconnects with the saved token; the arguments 5 and null go to IMManager.connectIM
            // unchanged.
            IMManager.getInstance().connectIM(rongToken, 5, null);
        }
    }

    public static Context getContext() {
        return instance;
    }

    public static SnsApplication getInstance() {
        return instance;
    }

    /**
     * True while at least one activity is between onStart and onStop. For example, in a transition
     * A starts (1), B starts (2) and A stops (1), so the app still counts as foreground.
     */
    public static boolean isOnForground() {
        return startedActivities > 0;
    }
}
