/*
 * Single-button message box with a fixed title; back and outside taps close it, and the relabelled
 * OK button only closes it.
 */
package com.caltebex.sns.ui.View.dialog;

import android.content.Context;
import android.widget.TextView;

import com.caltebex.sns.R;

/**
 * 消息弹窗：显示服务端下发的一段消息文本，"知道了"关闭。
 */
public class Message1Dialog extends CommonDialog {

    public Message1Dialog(Context context, String message) {
        super(context, "消息", message);
        setCancelable(true);
        ((TextView) findViewById(R.id.tv_dialog_ok)).setText("知道了");
    }
}
