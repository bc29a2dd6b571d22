package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caltebex.sns.R;

/**
 * 消息弹窗：显示服务端下发的一段消息文本，"知道了"关闭。
 */
public class Message1Dialog extends Dialog {

    private final String message;

    public Message1Dialog(Context context, String message) {
        super(context);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_event);
        ((TextView) findViewById(R.id.tv_title)).setText("消息");
        ((TextView) findViewById(R.id.tv_content)).setText(message);
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setText("知道了");
        tvOk.setOnClickListener(v -> dismiss());
    }
}
