// Stand-in for BadgeView's Badge, written from how this project calls it: a number drawn over a target view.
package q.rorbin.badgeview;

import android.view.View;

public interface Badge {

    /** Shows this number over the target; 0 hides the badge. */
    Badge setBadgeNumber(int badgeNumber);

    int getBadgeNumber();

    /** Draws the badge over this view, at its top right corner. */
    Badge bindTarget(View targetView);

    Badge setShowShadow(boolean showShadow);

    /** Text size, in dp when isDpValue is true, else in px. */
    Badge setBadgeTextSize(float size, boolean isDpValue);

    /** Moves the badge in from the target's corner, in dp when isDpValue is true, else in px. */
    Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue);

    float getGravityOffsetY(boolean isDpValue);
}
