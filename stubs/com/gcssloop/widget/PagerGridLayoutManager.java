/* Stand-in for gcssloop's PagerGridLayoutManager (com.gcssloop.widget, not served): lays items out
 * in pages of rows x columns, filled row by row; pages lie side by side (HORIZONTAL) or one under
 * the other (VERTICAL) and a scroll settles on the nearest page. With a height that is not exact,
 * a page is rows times the height of the first item. */
package com.gcssloop.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * One scroll offset, in pixels along the paging axis, drives everything: onLayoutChildren and
 * scrollBy clamp it to 0..(pages − 1) × page extent (10 items at 2 × 3 give 2 pages, so at most
 * one page width or height), and scrollBy reports back only the part of a drag it could use. After
 * each change, fill scraps every child and lays out again from position 0, giving each visible
 * item an exact cell size and recycling the rest. Snapping to a page only works once
 * onAttachedToWindow has kept the RecyclerView, and only after the layout has a size.
 */
public class PagerGridLayoutManager extends RecyclerView.LayoutManager {
    public static final int VERTICAL = 0;
    public static final int HORIZONTAL = 1;

    private final int rows;
    private final int columns;
    private final int orientation;
    private int offset;
    private RecyclerView recyclerView;

    public PagerGridLayoutManager(int rows, int columns, int orientation) {
        this.rows = rows;
        this.columns = columns;
        this.orientation = orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = View.MeasureSpec.getSize(heightSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        if (heightMode != View.MeasureSpec.EXACTLY) {
            int wanted = getPaddingTop() + getPaddingBottom();
            if (state.getItemCount() > 0) {
                View child = recycler.getViewForPosition(0);
                RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
                int itemWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
                child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(itemWidth - lp.leftMargin - lp.rightMargin, 0), View.MeasureSpec.EXACTLY),
                        getChildMeasureSpec(0, View.MeasureSpec.UNSPECIFIED, 0, lp.height, true));
                wanted += rows * (child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
                recycler.recycleView(child);
            }
            height = heightMode == View.MeasureSpec.AT_MOST ? Math.min(height, wanted) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        offset = Math.max(0, Math.min(offset, maxOffset()));
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
    }

    /** Settles on the nearest page once the scroll stops. */
    @Override
    public void onScrollStateChanged(int state) {
        int extent = pageExtent();
        if (state != RecyclerView.SCROLL_STATE_IDLE || recyclerView == null || extent <= 0) {
            return;
        }
        int delta = Math.round((float) offset / extent) * extent - offset;
        if (delta != 0) {
            if (orientation == HORIZONTAL) {
                recyclerView.smoothScrollBy(delta, 0);
            } else {
                recyclerView.smoothScrollBy(0, delta);
            }
        }
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int consumed = Math.max(-offset, Math.min(delta, maxOffset() - offset));
        offset += consumed;
        fill(recycler, state);
        return consumed;
    }

    private int pageExtent() {
        return orientation == HORIZONTAL ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int maxOffset() {
        int perPage = rows * columns;
        int pages = (getItemCount() + perPage - 1) / perPage;
        return Math.max(0, pages - 1) * pageExtent();
    }

    /** Lays out the items that show at the current offset and recycles the rest. */
    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int pageWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int pageHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int itemWidth = pageWidth / columns;
        int itemHeight = pageHeight / rows;
        int perPage = rows * columns;
        for (int position = 0; position < state.getItemCount() && itemWidth > 0 && itemHeight > 0; position++) {
            int page = position / perPage;
            int row = position % perPage / columns;
            int column = position % columns;
            int left = getPaddingLeft() + column * itemWidth;
            int top = getPaddingTop() + row * itemHeight;
            if (orientation == HORIZONTAL) {
                left += page * pageWidth - offset;
            } else {
                top += page * pageHeight - offset;
            }
            if (left >= getWidth() || left + itemWidth <= 0 || top >= getHeight() || top + itemHeight <= 0) {
                continue;
            }
            View child = recycler.getViewForPosition(position);
            addView(child);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            child.measure(View.MeasureSpec.makeMeasureSpec(Math.max(itemWidth - lp.leftMargin - lp.rightMargin, 0), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(Math.max(itemHeight - lp.topMargin - lp.bottomMargin, 0), View.MeasureSpec.EXACTLY));
            layoutDecoratedWithMargins(child, left, top, left + itemWidth, top + itemHeight);
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
    }
}
