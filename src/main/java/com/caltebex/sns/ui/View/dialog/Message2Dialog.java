package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.Dialog2Event;

/**
 * 第二种消息弹窗。Dialog2Event 不带内容，只提示有新消息，"知道了"关闭。
 */
public class Message2Dialog extends Dialog {

    public Message2Dialog(Context context, Dialog2Event event) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_event);
        ((TextView) findViewById(R.id.tv_title)).setText("提示");
        ((TextView) findViewById(R.id.tv_content)).setText("你有一条新消息");
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setText("知道了");
        tvOk.setOnClickListener(v -> dismiss());
    }
}
