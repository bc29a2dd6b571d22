package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.SuiLiaoInviEvent;

/**
 * 随聊邀请弹窗：接受或拒绝。SuiLiaoInviEvent 不带房间号，两个按钮都只关闭弹窗。
 */
public class SuiLiaoDialog extends Dialog {

    public SuiLiaoDialog(Context context, SuiLiaoInviEvent event) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_event);
        ((TextView) findViewById(R.id.tv_title)).setText("随聊邀请");
        ((TextView) findViewById(R.id.tv_content)).setText("有人邀请你随聊");
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setText("拒绝");
        tvCancel.setOnClickListener(v -> dismiss());
        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setText("接受");
        tvOk.setOnClickListener(v -> dismiss());
    }
}
