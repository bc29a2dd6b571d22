/*
 * Non-cancelable progress box for an upgrade download. Callers set the title, the maximum and the
 * progress. Each change to the maximum or the progress recomputes the percent label from the bar's
 * own stored values.
 */
package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltebex.sns.R;

/**
 * 升级下载进度框（不可取消）
 */
public class UpgradeProgressDialog extends Dialog {
    private final TextView tvTitle;
    private final TextView tvPercent;
    private final ProgressBar progressBar;

    public UpgradeProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_upgrade_progress);
        setCancelable(false);
        tvTitle = findViewById(R.id.tv_upgrade_title);
        tvPercent = findViewById(R.id.tv_upgrade_percent);
        progressBar = findViewById(R.id.pb_upgrade);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setMax(int max) {
        progressBar.setMax(max);
        showPercent();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        showPercent();
    }

    private void showPercent() {
        int max = progressBar.getMax();
        // Integer percent, rounded down: progress 512 of max 2048 gives 25%. A max of 0 shows 0%
        // instead of dividing by zero.
        tvPercent.setText((max > 0 ? progressBar.getProgress() * 100 / max : 0) + "%");
    }
}
