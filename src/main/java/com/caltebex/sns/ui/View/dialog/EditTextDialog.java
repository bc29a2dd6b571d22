/*
 * Text input dialog whose views are built in onCreate from the title and prefilled text kept by
 * the constructor. OK trims the input and passes it to the RenameListener only when something is
 * left, and it never closes the dialog itself.
 */
package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.caltebex.sns.R;

/**
 * 输入框弹窗（如重命名）：标题和预填的文本。"确定"把非空的输入交给 RenameListener，由它决定何时关闭。
 */
public class EditTextDialog extends Dialog {

    private final String title;
    private final String text;
    private final RenameListener listener;

    public EditTextDialog(Context context, String title, String text, RenameListener listener) {
        super(context);
        this.title = title;
        this.text = text;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_text);
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        EditText etText = findViewById(R.id.et_text);
        etText.setText(text);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_ok).setOnClickListener(v -> {
            // Trimmed so that input made only of spaces counts as empty; in that case nothing is
            // called and the dialog stays open.
            String name = etText.getText().toString().trim();
            if (!TextUtils.isEmpty(name)) {
                listener.onRename(name);
            }
        });
    }

    /**
     * Receives the trimmed, non-empty text and decides when the dialog is dismissed.
     */
    public interface RenameListener {
        void onRename(String name);
    }
}
