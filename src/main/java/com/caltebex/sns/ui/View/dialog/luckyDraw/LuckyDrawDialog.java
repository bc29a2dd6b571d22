/*
 * Lucky draw prompt built on CommonDialog. The relabelled OK button sends the draw request; on
 * success this dialog closes and a LuckyDrawResultDialog shows the prize returned. Cancel is made
 * visible and only closes.
 */
package com.caltebex.sns.ui.View.dialog.luckyDraw;

import android.content.Context;
import android.widget.TextView;

import com.caltebex.sns.R;
import com.caltebex.sns.data.SnsRepository;
import com.caltebex.sns.data.http.HttpSuccessCallBack;
import com.caltebex.sns.data.http.model.LuckyDrawBean;
import com.caltebex.sns.ui.View.dialog.CommonDialog;

/**
 * 抽奖：“抽奖”调用 luckDraw/luckDrawAction，抽中后关闭并显示抽奖结果。
 */
public class LuckyDrawDialog extends CommonDialog {

    public LuckyDrawDialog(Context context) {
        super(context, "幸运抽奖", "每人一次机会，快来试试手气吧");
        showCancel();
        ((TextView) findViewById(R.id.tv_dialog_ok)).setText("抽奖");
        setOnClickOk(v -> {
            SnsRepository.getInstance().execute(SnsRepository.getInstance().getLuckDrawService().luckDrawAction(),
                    new HttpSuccessCallBack<LuckyDrawBean>() {
                        @Override
                        public void onSuccess(LuckyDrawBean data) {
                            // Closed only on success, so after a failed request the dialog stays
                            // open.
                            dismiss();
                            // The prize appears in a new dialog built from the response, not in
                            // this one.
                            new LuckyDrawResultDialog(getContext(), data).show();
                        }
                    });
        });
    }
}
