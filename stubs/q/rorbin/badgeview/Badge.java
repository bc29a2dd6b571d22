/* Stand-in for q.rorbin.badgeview's Badge (not served): a number badge shown over a target view. */
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {
    Badge bindTarget(View target);

    /** Offset of the badge from the target's top-right corner, in px (or dp when isDpValue). */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    Badge setShowShadow(boolean showShadow);

    /** A positive number shows it (over 99 as "99+"), 0 hides the badge, a negative one shows a dot. */
    Badge setBadgeNumber(int badgeNumber);

    void hide(boolean animate);
}
