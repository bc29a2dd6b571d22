package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.caltebex.sns.R;
import com.caltebex.sns.event.RedDialogEvent;

/**
 * 红包提示弹窗："知道了"关闭。
 */
public class RedDialog extends Dialog {

    public RedDialog(Context context, RedDialogEvent event) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_red);
        findViewById(R.id.tv_ok).setOnClickListener(v -> dismiss());
    }
}
