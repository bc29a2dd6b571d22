/*
 * Fixed-text CommonDialog that tells MIUI users which system settings let the app deliver message
 * alerts.
 */
package com.caltebex.sns.ui.View.dialog;

import android.content.Context;

/**
 * MIUI 收不到消息时的设置说明
 */
public class XiaoMiDialog extends CommonDialog {
    public XiaoMiDialog(Context context) {
        super(context, "收不到消息提醒？",
                "MIUI 系统会限制后台应用。请打开：设置 → 应用设置 → 应用管理 → 本应用，"
                        + "开启“自启动”，省电策略选择“无限制”，并允许通知与悬浮通知。");
    }
}
