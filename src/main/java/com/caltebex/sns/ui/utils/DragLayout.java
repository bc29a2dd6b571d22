/*
 * A plain FrameLayout with only the two standard constructors; it adds no layout or touch behavior
 * of its own.
 */
package com.caltebex.sns.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 首页列表的容器：包住刷新布局和列表，列表为空时整体隐藏，换成空页面。
 */
public class DragLayout extends FrameLayout {

    public DragLayout(Context context) {
        super(context);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
