/*
 * Random chat invitation prompt built on CommonDialog. Accept opens RtcCallActivity with the
 * event's room id under the extra room_id and then closes; reject keeps the base handler, which
 * only closes.
 */
package com.caltebex.sns.ui.View.dialog;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.SuiLiaoInviEvent;
import com.caltebex.sns.ui.SnsCallKit.RtcCallActivity;

/**
 * 随聊邀请弹窗："接受"进入邀请的随聊房间，"拒绝"关闭。
 */
public class SuiLiaoDialog extends CommonDialog {

    public SuiLiaoDialog(Context context, SuiLiaoInviEvent event) {
        super(context, "随聊邀请", event.getNickName() + "邀请你随聊");
        setCancelable(true);
        showCancel();
        ((TextView) findViewById(R.id.tv_dialog_cancel)).setText("拒绝");
        ((TextView) findViewById(R.id.tv_dialog_ok)).setText("接受");
        setOnClickOk(v -> {
            context.startActivity(new Intent(context, RtcCallActivity.class).putExtra("room_id", event.getRoomId()));
            dismiss();
        });
    }
}
