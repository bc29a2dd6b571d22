/*
 * Builds and posts the app's notifications through one shared instance. Each public method creates
 * an Intent to MainActivity and hands it to builder. builder ensures the high-importance channel
 * exists, wraps the Intent in a PendingIntent and returns a configured builder. post then shows
 * the result under an id. Message notifications use the sender's userId hash as id, invitations
 * share one fixed id, and the running notification is only built and returned, never posted here.
 */
package com.caltebex.sns.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.caltebex.sns.R;
import com.caltebex.sns.app.SnsApplication;
import com.caltebex.sns.event.SuiLiaoInviEvent;
import com.caltebex.sns.ui.MainActivity;

/**
 * 系统通知栏提醒。新消息通知点开后回到 MainActivity，并带上 intent=true、userId、nickName，
 * 由 MainActivity 直接打开与发送者的私聊；随聊邀请通知点开后回到 MainActivity。
 */
public class MyNotification {

    public static final String CHANNEL_ID = "sns_message";
    private static final int ID_SUILIAO = 1;
    /**
     * Public because SnsService passes it to startForeground together with the notification from
     * running.
     */
    public static final int ID_RUNNING = 2;

    private static final MyNotification instance = new MyNotification();

    public static MyNotification getInstance() {
        return instance;
    }

    /**
     * 新消息通知：发送者昵称为标题，消息为内容，头像（加载得到时）为大图标。每个发送者一条通知。
     */
    public void show(String nickName, String headImgUrl, String content, String userId) {
        Context context = SnsApplication.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("intent", true);
        intent.putExtra("userId", userId);
        intent.putExtra("nickName", nickName);
        // The id is also the PendingIntent request code. A new message from the same sender
        // therefore replaces that sender's earlier notification and its extras rather than
        // stacking.
        int id = userId.hashCode();
        NotificationCompat.Builder builder = builder(context, nickName, content, intent, id);
        // Posting waits for the avatar request to end either way. A failed load, including a null
        // URL, still posts the notification, only without a large icon.
        Glide.with(context).asBitmap().load(headImgUrl).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                builder.setLargeIcon(resource);
                post(context, id, builder);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                post(context, id, builder);
            }

            // Nothing to release: the bitmap has already been handed to the builder.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * 随聊邀请通知（应用在后台时）。
     */
    public void showSuiLiao(SuiLiaoInviEvent event) {
        Context context = SnsApplication.getContext();
        Intent intent = new Intent(context, MainActivity.class);
        // The fixed id means a newer invitation replaces the previous one instead of stacking.
        post(context, ID_SUILIAO, builder(context, "随聊邀请", event.getNickName() + "邀请你随聊", intent, ID_SUILIAO));
    }

    /**
     * 常驻通知（SnsService 在前台运行时），点开回到 MainActivity。
     */
    public Notification running(Context context) {
        // Overrides the setAutoCancel(true) from builder, so tapping leaves the service's
        // notification in place.
        return builder(context, context.getString(R.string.app_name), "正在运行", new Intent(context, MainActivity.class), ID_RUNNING)
                .setAutoCancel(false).build();
    }

    private NotificationCompat.Builder builder(Context context, String title, String content, Intent intent, int requestCode) {
        // Channels exist only from Android O. Creating an existing channel again does not change
        // its importance, so doing it on every build is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "消息通知", NotificationManager.IMPORTANCE_HIGH);
            context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
        // NEW_TASK is required because the context may be the application or a service rather than
        // an activity. CLEAR_TOP reuses an existing MainActivity by removing the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
        // code, so a tap opens the latest data. IMMUTABLE exists from M and is added there.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(content)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, requestCode, intent, flags));
    }

    private void post(Context context, int id, NotificationCompat.Builder builder) {
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }
}
