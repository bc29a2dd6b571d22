/*
 * Single-button message box whose title and body come from the event; it is cancelable, and its
 * relabelled OK button keeps the default close action.
 */
package com.caltebex.sns.ui.View.dialog;

import android.content.Context;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.Dialog2Event;

/**
 * 第二种消息弹窗：服务端下发的标题和内容，"知道了"关闭。
 */
public class Message2Dialog extends CommonDialog {

    public Message2Dialog(Context context, Dialog2Event event) {
        super(context, event.getTitle(), event.getContent());
        setCancelable(true);
        ((TextView) findViewById(R.id.tv_dialog_ok)).setText("知道了");
    }
}
