/* Stand-in for q.rorbin.badgeview's QBadgeView (not served): a small view in the target's overlay
 * that draws a red circle with the number at the target's top-right corner. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private float offsetX;
    private float offsetY;
    private boolean showShadow = true;
    private int number;

    public QBadgeView(Context context) {
        super(context);
        circlePaint.setColor(Color.RED);
        shadowPaint.setColor(0x33000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Unlike QBadgeView, which moves the target into a wrapping container in its parent, this stub
     * adds itself to the overlay.
     */
    @Override
    public Badge bindTarget(View target) {
        this.target = target;
        ViewGroup host = target instanceof ViewGroup ? (ViewGroup) target : (ViewGroup) target.getParent();
        host.getOverlay().add(this);
        target.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> cover());
        cover();
        return this;
    }

    /** Lays this view over the target's bounds in the overlay's host. */
    private void cover() {
        if (target instanceof ViewGroup) {
            layout(0, 0, target.getWidth(), target.getHeight());
        } else {
            layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        }
        invalidate();
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1;
        this.offsetX = offsetX * scale;
        this.offsetY = offsetY * scale;
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        number = badgeNumber;
        setVisibility(number == 0 ? GONE : VISIBLE);
        invalidate();
        return this;
    }

    /**
     * This stub ignores the animate flag and hides at once by setting the number to 0, unlike
     * QBadgeView, which with animate true plays a hide animation first.
     */
    @Override
    public void hide(boolean animate) {
        setBadgeNumber(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (number == 0) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        String text = number < 0 ? "" : number > 99 ? "99+" : String.valueOf(number);
        float radius = number < 0 ? 4 * density
                : Math.max(8 * density, textPaint.measureText(text) / 2 + 4 * density);
        float cx = getWidth() - offsetX - radius;
        float cy = offsetY + radius;
        if (showShadow) {
            canvas.drawCircle(cx + density, cy + density, radius, shadowPaint);
        }
        canvas.drawCircle(cx, cy, radius, circlePaint);
        if (!text.isEmpty()) {
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }
}
