/*
 * Shared dialog with a title, a message and an OK button, which several prompts here subclass.
 * Both buttons close it until setOnClickOk replaces the OK handler, and showCancel makes the
 * cancel button visible.
 */
package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.View;
import android.widget.TextView;

import com.caltebex.sns.R;

/**
 * 通用提示框：标题、内容、“好的”按钮，可选“取消”按钮。
 * “好的”的点击由调用方处理（需要时自己 dismiss），未设置时点击即关闭。
 */
public class CommonDialog extends Dialog {
    private final TextView tvOk;
    private final TextView tvCancel;

    public CommonDialog(Context context, String title, String msg) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_common);
        // The back key and outside taps do not close it; subclasses that want that behaviour call
        // setCancelable(true).
        setCancelable(false);
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
        ((TextView) findViewById(R.id.tv_dialog_msg)).setText(msg);
        tvOk = findViewById(R.id.tv_dialog_ok);
        tvCancel = findViewById(R.id.tv_dialog_cancel);
        tvOk.setOnClickListener(v -> dismiss());
        tvCancel.setOnClickListener(v -> dismiss());
    }

    /** 点击“好的” */
    public void setOnClickOk(View.OnClickListener listener) {
        // Replaces the default dismiss, so the listener must close the dialog itself when needed.
        tvOk.setOnClickListener(listener);
    }

    /** 显示“取消”按钮（点击关闭对话框） */
    public void showCancel() {
        tvCancel.setVisibility(View.VISIBLE);
    }
}
