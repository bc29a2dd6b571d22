/*
 * Creates one ImageView per url in setUrlList, passes each to the subclass's displayImage, and
 * arranges them as square cells in rows of three with a fixed gap. Measuring derives the cell side
 * from the given width and the height from the number of rows, and layout places the children
 * using the same cell size. The grid hides itself when it has no images.
 */
package com.caltebex.sns.ui.View.NineGrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片：每行 3 张，点击一张时回调它的位置、地址和整组地址。
 * 不显示全部时最多 9 张。子类决定如何加载图片。
 */
public abstract class NineGridLayout extends ViewGroup {
    private static final int COLUMNS = 3;
    private static final int MAX_COUNT = 9;

    /**
     * The gap between cells, 4dp in pixels, used both horizontally and vertically.
     */
    private final int gap;
    /**
     * Read only inside setUrlList, so it must be set before that call to take effect.
     */
    private boolean isShowAll;
    private List<String> urlList = new ArrayList<>();

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setIsShowAll(boolean isShowAll) {
        this.isShowAll = isShowAll;
    }

    public void setUrlList(List<String> urls, onClickSelectPosition listener) {
        removeAllViews();
        // The caller's list is kept rather than copied. Click callbacks read it later, so changes
        // the caller makes afterwards show up there.
        urlList = urls == null ? new ArrayList<>() : urls;
        // For example, 12 urls give 12 cells with show-all and 9 without.
        int count = isShowAll ? urlList.size() : Math.min(urlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPosition(position, urlList.get(position), urlList);
                    }
                }
            });
            addView(imageView);
            displayImage(imageView, urlList.get(i));
        }
        // A null or empty list collapses the grid to GONE; any image makes it visible again.
        setVisibility(count == 0 ? GONE : VISIBLE);
    }

    protected abstract void displayImage(ImageView imageView, String url);

    private int cellSize() {
        // Splits the width left after padding and the two gaps three ways. For example, width 318,
        // no padding and gap 12 gives (318 - 24) / 3 = 98. The result is clamped at zero for very
        // narrow widths.
        return Math.max(0, (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The width is recorded first because cellSize reads getMeasuredWidth. The height is
        // corrected below.
        setMeasuredDimension(width, 0);
        int cell = cellSize();
        // Ceiling division: 4 children give 2 rows, and 0 children give 0 rows.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        // Each child is forced to an exact square of the cell size.
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        // For example, 2 rows of 98 with gap 12 and no padding give 2 * 98 + 12 = 208.
        int height = rows == 0 ? 0 : rows * cell + (rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize();
        for (int i = 0; i < getChildCount(); i++) {
            // The column is the index mod 3 and the row is the index div 3, so child 4 sits in
            // column 1, row 1.
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    /**
     * 点击某张图片
     */
    public interface onClickSelectPosition {
        void onPosition(int position, String url, List<String> urls);
    }
}
