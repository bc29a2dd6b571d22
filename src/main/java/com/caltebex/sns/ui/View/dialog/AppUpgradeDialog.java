/*
 * Shows an upgrade event's version and description, with cancel and update actions. Update either
 * sends a non-apk URL to an ACTION_VIEW intent and closes, or starts an AppUpdater download. That
 * download's callbacks drive the progress bar and button text, re-enable the button on error, and
 * dismiss the dialog on finish or cancel.
 */
package com.caltebex.sns.ui.View.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.event.AppUpgradeEvent;
import com.king.app.updater.AppUpdater;
import com.king.app.updater.UpdateConfig;
import com.king.app.updater.callback.UpdateCallback;
import com.king.app.updater.http.OkHttpManager;

import java.io.File;

import me.goldze.mvvmhabit.utils.ToastUtils;

/**
 * 新版本提示：版本名和更新说明。"立即更新"时，安装包地址（以 apk 结尾）由 AppUpdater 下载并安装，
 * 进度显示在弹窗里；其他地址交给浏览器打开。
 */
public class AppUpgradeDialog extends Dialog {

    /**
     * Supplies the title, description and download URL. It is read when the dialog is created and
     * again on each update tap.
     */
    private final AppUpgradeEvent event;
    private ProgressBar pbProgress;
    private TextView tvOk;

    public AppUpgradeDialog(Context context, AppUpgradeEvent event) {
        super(context);
        this.event = event;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_app_upgrade);
        ((TextView) findViewById(R.id.tv_title)).setText("发现新版本 " + event.getVersionName());
        ((TextView) findViewById(R.id.tv_content)).setText(event.getUpgradeDesc());
        pbProgress = findViewById(R.id.pb_progress);
        tvOk = findViewById(R.id.tv_ok);
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        tvOk.setOnClickListener(v -> upgrade());
    }

    private void upgrade() {
        String url = event.getApkUrl();
        // Only the suffix is checked. For example, a URL ending app.apk downloads in the app,
        // while one ending app.apk?v=2 opens in the browser.
        if (!url.endsWith("apk")) {
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            dismiss();
            return;
        }
        // Disabled before starting so another tap cannot begin a second download; onError
        // re-enables it.
        tvOk.setEnabled(false);
        UpdateConfig updateConfig = new UpdateConfig();
        updateConfig.setUrl(url);
        new AppUpdater(getContext(), updateConfig)
                .setHttpManager(OkHttpManager.getInstance())
                .setUpdateCallback(new UpdateCallback() {
                    @Override
                    public void onDownloading(boolean isDownloading) {
                        // Reports whether a download was already running, and that case only shows
                        // a toast.
                        if (isDownloading) {
                            ToastUtils.showLong("已经在下载中,请勿重复下载。");
                        }
                    }

                    @Override
                    public void onStart(String url) {
                        pbProgress.setVisibility(View.VISIBLE);
                        tvOk.setText("下载中...");
                    }

                    @Override
                    public void onProgress(long progress, long total, boolean isChange) {
                        // Updates only when a change is flagged and the total is known. For
                        // example, 3,000,000 of 12,000,000 bytes sets the bar to 25.
                        if (isChange && total > 0) {
                            pbProgress.setProgress(Math.round(progress * 100f / total));
                        }
                    }

                    @Override
                    public void onFinish(File file) {
                        // The dialog closes once the download finishes; the file is not used here.
                        dismiss();
                    }

                    @Override
                    public void onError(Exception e) {
                        ToastUtils.showLong("下载失败，请重试");
                        // Restores the button for a retry. The progress bar stays visible with its
                        // last value.
                        tvOk.setText("立即更新");
                        tvOk.setEnabled(true);
                    }

                    @Override
                    public void onCancel() {
                        ToastUtils.showLong("取消升级");
                        dismiss();
                    }
                })
                .start();
    }
}
