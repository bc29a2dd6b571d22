/* Stand-in for chaychan's NumberRunningTextView (com.chaychan.viewlib, not served): a TextView that
 * counts up from 0 to the number it is given (integers, or decimals with their scale). */
package com.chaychan.viewlib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Unlike the library's view, which reads its duration, number type and comma formatting from XML
 * attributes, this one ignores the attributes, always runs for one second and never adds thousands
 * separators.
 */
public class NumberRunningTextView extends TextView {
    private static final long DURATION = 1000;
    private ValueAnimator animator;
    private String content;

    public NumberRunningTextView(Context context) {
        super(context);
    }

    public NumberRunningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(String content) {
        if (content.equals(this.content)) {
            return;
        }
        this.content = content;
        if (animator != null) {
            animator.cancel();
        }
        final BigDecimal target;
        try {
            target = new BigDecimal(content.trim());
        } catch (NumberFormatException e) {
            setText(content);
            return;
        }
        final int scale = Math.max(target.scale(), 0);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(a -> setText(target.multiply(BigDecimal.valueOf(a.getAnimatedFraction()))
                .setScale(scale, RoundingMode.DOWN).toPlainString()));
        animator.start();
    }
}
