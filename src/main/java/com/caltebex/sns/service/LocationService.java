/*
 * Wraps a Baidu LocationClient: the constructor creates it from the application context with a
 * default option, and the other methods forward to it. The client is static, so a second instance
 * replaces the client that every instance and setLocationOption use.
 */
package com.caltebex.sns.service;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 百度定位的封装：整个应用共用一个 LocationClient（由 SnsApplication 创建）
 */
public class LocationService {
    /**
     * Static so setLocationOption can reach it without an instance; it is null until a constructor
     * has run.
     */
    private static LocationClient client;
    private LocationClientOption defaultOption;

    public LocationService(Context context) {
        client = new LocationClient(context.getApplicationContext());
        client.setLocOption(getDefaultLocationClientOption());
    }

    public LocationClientOption getDefaultLocationClientOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
        }
        return defaultOption;
    }

    /** 设置定位参数，下次 start 时生效 */
    public static void setLocationOption(LocationClientOption option) {
        client.setLocOption(option);
    }

    public void registerListener(BDAbstractLocationListener listener) {
        client.registerLocationListener(listener);
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        client.unRegisterLocationListener(listener);
    }

    public void start() {
        client.start();
    }

    public void stop() {
        client.stop();
    }
}
