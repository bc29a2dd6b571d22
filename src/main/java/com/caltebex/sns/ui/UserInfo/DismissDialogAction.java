/*
 * Dialog button listener whose click only dismisses the dialog it is attached to. It keeps the
 * profile activity passed in at construction.
 */
package com.caltebex.sns.ui.UserInfo;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

class DismissDialogAction implements QMUIDialogAction.ActionListener {
    final UserInfoActivity activity;

    DismissDialogAction(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(QMUIDialog dialog, int index) {
        dialog.dismiss();
    }
}
