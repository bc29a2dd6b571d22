/*
 * Lets a list inside a ViewPager2 page keep vertical scrolls while horizontal swipes still turn
 * pages. ACTION_DOWN records the start point and blocks parent interception, and each ACTION_MOVE
 * compares the total travel from that point.
 */
package com.caltebex.sns.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 放在 ViewPager2 页面里的列表：竖向滑动时不让外层 ViewPager2 拦截，横向滑动仍交给它翻页。
 */
public class RecyclerViewAtViewPager2 extends RecyclerView {
    private float startX;
    private float startY;

    public RecyclerViewAtViewPager2(Context context) {
        super(context);
    }

    public RecyclerViewAtViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            startX = ev.getX();
            startY = ev.getY();
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Distances are measured from the press point, not from the last event, and a tie (dx
            // 10, dy 10) stays with the list.
            float dx = Math.abs(ev.getX() - startX);
            float dy = Math.abs(ev.getY() - startY);
            // 横向为主时放开，由 ViewPager2 翻页
            getParent().requestDisallowInterceptTouchEvent(dy >= dx);
        }
        return super.dispatchTouchEvent(ev);
    }
}
