package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.InvitationCallEvent;

/**
 * 通话邀请弹窗：接受或拒绝。InvitationCallEvent 不带邀请方，两个按钮都只关闭弹窗。
 */
public class InvitationCallDialog extends Dialog {

    public InvitationCallDialog(Context context, InvitationCallEvent event) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_event);
        ((TextView) findViewById(R.id.tv_title)).setText("通话邀请");
        ((TextView) findViewById(R.id.tv_content)).setText("有人邀请你通话");
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setText("拒绝");
        tvCancel.setOnClickListener(v -> dismiss());
        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setText("接受");
        tvOk.setOnClickListener(v -> dismiss());
    }
}
