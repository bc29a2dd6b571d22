/*
 * Every start command re-enters the foreground with the running notification under ID_RUNNING.
 * START_STICKY asks the system to recreate the service after killing it, and a null binder means
 * it cannot be bound.
 */
package com.caltebex.sns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.caltebex.sns.push.MyNotification;

/**
 * 前台服务：通知栏常驻"正在运行"，应用在后台时进程（连同 IM 连接）不被系统回收
 */
public class SnsService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(MyNotification.ID_RUNNING, MyNotification.getInstance().running(this));
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
