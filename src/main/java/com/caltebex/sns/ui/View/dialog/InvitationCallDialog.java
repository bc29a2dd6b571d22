package com.caltebex.sns.ui.View.dialog;

import android.content.Context;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.InvitationCallEvent;

/**
 * 通话邀请弹窗：接受或拒绝。InvitationCallEvent 不带邀请方，两个按钮都只关闭弹窗。
 */
public class InvitationCallDialog extends CommonDialog {

    public InvitationCallDialog(Context context, InvitationCallEvent event) {
        super(context, "通话邀请", "有人邀请你通话");
        setCancelable(true);
        isShowCancel();
        ((TextView) findViewById(R.id.tv_dialog_cancel)).setText("拒绝");
        ((TextView) findViewById(R.id.tv_dialog_ok)).setText("接受");
    }
}
