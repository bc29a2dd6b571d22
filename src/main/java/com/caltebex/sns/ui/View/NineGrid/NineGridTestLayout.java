/*
 * Fills each grid cell by passing its url to GlideUtils.load250X. Sizing, layout and clicks all
 * come from NineGridLayout.
 */
package com.caltebex.sns.ui.View.NineGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.caltebex.sns.ui.utils.GlideUtils;

/**
 * 用 Glide 加载图片的九宫格
 */
public class NineGridTestLayout extends NineGridLayout {

    public NineGridTestLayout(Context context) {
        super(context);
    }

    public NineGridTestLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void displayImage(ImageView imageView, String url) {
        // Called once per cell from setUrlList, right after the ImageView is added.
        GlideUtils.load250X(getContext(), url, imageView);
    }
}
