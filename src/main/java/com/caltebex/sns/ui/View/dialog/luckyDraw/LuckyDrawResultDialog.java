/*
 * Non-cancelable CommonDialog that shows the prize name from the draw result; its OK button keeps
 * the base behaviour and only closes it.
 */
package com.caltebex.sns.ui.View.dialog.luckyDraw;

import android.content.Context;

import com.caltebex.sns.data.http.model.LuckyDrawBean;
import com.caltebex.sns.ui.View.dialog.CommonDialog;

/**
 * 抽奖结果：显示抽中的奖品。
 */
public class LuckyDrawResultDialog extends CommonDialog {

    public LuckyDrawResultDialog(Context context, LuckyDrawBean bean) {
        super(context, "抽奖结果", "恭喜您抽中：" + bean.getName());
    }
}
