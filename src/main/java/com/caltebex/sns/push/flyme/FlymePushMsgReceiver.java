/*
 * Receives callbacks from the push SDK and acts only on registration. It shows the registration
 * message as a long toast and saves the push ID returned by the SDK into the app's shared
 * repository. The unregister, switch, tag, alias and notification callbacks have empty bodies, so
 * those events are received and dropped.
 */
package com.caltebex.sns.push.flyme;

import android.content.Context;
import android.text.TextUtils;

import com.caltebex.sns.data.SnsRepository;
import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import me.goldze.mvvmhabit.utils.ToastUtils;

public class FlymePushMsgReceiver extends MzPushMessageReceiver {


    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        ToastUtils.showLong("推送初始化"+status.message);
        String oldPushId = SnsRepository.getInstance().getPushId();
        // The ID is written only when none is stored or it differs from the stored one, so a
        // repeat registration that returns the same ID leaves the repository unchanged.
        if(TextUtils.isEmpty(oldPushId)||!oldPushId.equals(status.getPushId())){
            SnsRepository.getInstance().setPushId(status.getPushId());

        }
    }
    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
    }
    @Override
    //调用 PushManager.switchPush 方法回调结果
    public void onPushStatus(Context context, PushSwitchStatus status) {
    }
    @Override
    //调用 PushManager.subScribeTags、 PushManager.unSubScribeTags 方法回调结果
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage message) {

    }

}
