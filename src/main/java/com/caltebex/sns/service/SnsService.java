package com.caltebex.sns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.im.IMManager;
import com.caltebex.sns.push.MyNotification;

import io.rong.imlib.RongIMClient;

/**
 * 前台服务：通知栏常驻"正在运行"，应用在后台时让 IM 保持连接（未连接时用保存的融云 token 重新连接）
 */
public class SnsService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startForeground(MyNotification.ID_RUNNING, MyNotification.getInstance().running(this));
        String rongToken = SnsRepository.getInstance().getRongToken();
        if (IMManager.getInstance().getConnectStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED
                && !TextUtils.isEmpty(rongToken)) {
            IMManager.getInstance().connectIM(rongToken, 5, null);
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
