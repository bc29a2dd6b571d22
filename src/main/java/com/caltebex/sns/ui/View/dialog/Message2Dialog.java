package com.caltebex.sns.ui.View.dialog;

import android.content.Context;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.Dialog2Event;

/**
 * 第二种消息弹窗。Dialog2Event 不带内容，只提示有新消息，"知道了"关闭。
 */
public class Message2Dialog extends CommonDialog {

    public Message2Dialog(Context context, Dialog2Event event) {
        super(context, "提示", "你有一条新消息");
        setCancelable(true);
        ((TextView) findViewById(R.id.tv_dialog_ok)).setText("知道了");
    }
}
