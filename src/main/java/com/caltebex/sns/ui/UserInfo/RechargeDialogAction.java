/*
 * Dialog button listener that opens the recharge screen, using the profile activity given at
 * construction as context, and then dismisses the dialog in the same tap.
 */
package com.caltebex.sns.ui.UserInfo;

import android.content.Intent;

import com.caltebex.sns.ui.recharge.RechargeActivity;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

class RechargeDialogAction implements QMUIDialogAction.ActionListener {
    final UserInfoActivity activity;

    RechargeDialogAction(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(QMUIDialog dialog, int index) {
        Intent intent = new Intent();
        // The stored activity is both the intent's context and the one that starts it, so it must
        // still be alive when the button is tapped.
        intent.setClass(activity, RechargeActivity.class);
        activity.startActivity(intent);
        dialog.dismiss();
    }

}
