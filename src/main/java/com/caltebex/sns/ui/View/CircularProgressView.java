/*
 * Draws a full background ring first, then a round-capped arc on top whose sweep is proportional
 * to progress. Both are inset so the stroke stays inside the padding. Every setter stores its
 * value and invalidates, so the next draw shows the latest state.
 */
package com.caltebex.sns.ui.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * 圆环进度：灰色底环上从 12 点方向顺时针画出 progress / maxProgress 的彩色弧。
 */
public class CircularProgressView extends View {
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int maxProgress = 100;
    private int progress = 0;

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 6dp converted to pixels, for example 18 px at density 3.
        float width = 6 * getResources().getDisplayMetrics().density;
        backPaint.setStyle(Paint.Style.STROKE);
        backPaint.setStrokeWidth(width);
        backPaint.setColor(Color.parseColor("#E0E0E0"));
        progPaint.setStyle(Paint.Style.STROKE);
        progPaint.setStrokeWidth(width);
        progPaint.setStrokeCap(Paint.Cap.ROUND);
        progPaint.setColor(Color.parseColor("#5AC391"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Strokes are centred on the path, so insetting by half the width keeps the outer half of
        // the ring from being clipped at the edges.
        float half = backPaint.getStrokeWidth() / 2;
        rect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawOval(rect, backPaint);
        // Avoids division by zero: with maxProgress at 0 or below, only the background ring is
        // drawn.
        if (maxProgress > 0) {
            // Progress is capped at the maximum. For example, 30 of 120 sweeps 90 degrees, and 150
            // of 120 draws a full circle.
            canvas.drawArc(rect, -90, 360f * Math.min(progress, maxProgress) / maxProgress, false, progPaint);
        }
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * @param colorRes 颜色资源 id（R.color.xxx）
     */
    public void setProgColor(int colorRes) {
        progPaint.setColor(ContextCompat.getColor(getContext(), colorRes));
        invalidate();
    }
}
