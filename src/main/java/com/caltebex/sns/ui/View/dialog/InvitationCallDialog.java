/*
 * Call invitation prompt built on CommonDialog. Both the message and the call kind depend on the
 * event's media type: 2 means video and any other value means audio. Accept starts a one-to-one
 * RongCallKit call to the inviter's user id and closes; reject keeps the base handler, which only
 * closes.
 */
package com.caltebex.sns.ui.View.dialog;

import android.content.Context;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.InvitationCallEvent;

import io.rong.callkit.RongCallKit;

/**
 * 通话邀请弹窗："接受"向邀请方发起邀请的语音或视频通话，"拒绝"关闭。
 */
public class InvitationCallDialog extends CommonDialog {

    public InvitationCallDialog(Context context, InvitationCallEvent event) {
        super(context, "通话邀请", event.getNickName() + "邀请你" + (event.getMediaType() == 2 ? "视频" : "语音") + "通话");
        setCancelable(true);
        showCancel();
        ((TextView) findViewById(R.id.tv_dialog_cancel)).setText("拒绝");
        ((TextView) findViewById(R.id.tv_dialog_ok)).setText("接受");
        setOnClickOk(v -> {
            RongCallKit.startSingleCall(context, event.getUserId(), event.getMediaType() == 2
                    ? RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO : RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            dismiss();
        });
    }
}
