package com.caltebex.sns.ui.View.dialog;

import android.content.Context;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.SuiLiaoInviEvent;

/**
 * 随聊邀请弹窗：接受或拒绝。SuiLiaoInviEvent 不带房间号，两个按钮都只关闭弹窗。
 */
public class SuiLiaoDialog extends CommonDialog {

    public SuiLiaoDialog(Context context, SuiLiaoInviEvent event) {
        super(context, "随聊邀请", "有人邀请你随聊");
        setCancelable(true);
        isShowCancel();
        ((TextView) findViewById(R.id.tv_dialog_cancel)).setText("拒绝");
        ((TextView) findViewById(R.id.tv_dialog_ok)).setText("接受");
    }
}
