/*
 * Confirmation dialog for deleting a comment: cancel closes it, and the caller's listener handles
 * delete.
 */
package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.caltebex.sns.R;

/**
 * 删除评论确认框：“取消”关闭，“删除”交给调用方（成功后由调用方关闭）。
 */
public class DeleteCommentDialog extends Dialog {

    public DeleteCommentDialog(Context context, View.OnClickListener onConfirm) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_delete_comment);
        findViewById(R.id.tv_delete_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // No dismiss is added here; the caller's listener must close the dialog, for example after
        // the delete succeeds.
        findViewById(R.id.tv_delete_confirm).setOnClickListener(onConfirm);
    }
}
