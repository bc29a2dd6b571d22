/*
 * Bottom-sheet chooser. The album row runs the caller's listener without closing the dialog, and
 * cancel closes it.
 */
package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.caltebex.sns.R;

/**
 * 底部弹出的选图方式："从相册选择"交给调用方，"取消"关闭
 */
public class SelectPhotoDialog extends Dialog {

    public SelectPhotoDialog(Context context, View.OnClickListener onAlbum) {
        super(context, R.style.DialogTheme);
        setContentView(R.layout.dialog_select_photo);
        findViewById(R.id.tv_photo_album).setOnClickListener(onAlbum);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // The window is pinned to the bottom edge.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        // Full screen width, and only as tall as its content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
