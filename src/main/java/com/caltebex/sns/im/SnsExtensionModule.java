/*
 * Subclass of DefaultExtensionModule whose constructor accepts a context but does nothing with it.
 */
package com.caltebex.sns.im;

import android.content.Context;

import io.rong.imkit.DefaultExtensionModule;

/**
 * 聊天输入栏的扩展：不用默认的插件，图片、礼物、通话由会话页自己的按钮提供
 */
public class SnsExtensionModule extends DefaultExtensionModule {

    public SnsExtensionModule(Context context) {
    }
}
