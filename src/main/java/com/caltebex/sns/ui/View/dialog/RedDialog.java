/*
 * Shows the event's content text with one button that closes it. Views are set up in onCreate, so
 * the constructor stores the event until the dialog is first shown.
 */
package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.RedDialogEvent;

/**
 * 红包提示弹窗：显示红包的说明，"知道了"关闭。
 */
public class RedDialog extends Dialog {

    private final RedDialogEvent event;

    public RedDialog(Context context, RedDialogEvent event) {
        super(context);
        this.event = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_red);
        ((TextView) findViewById(R.id.tv_content)).setText(event.getContent());
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }
}
