// Stand-in for BadgeView's QBadgeView, written from how this project calls it: a red rounded badge with
// a white number, drawn in the overlay of its target (or of the target's parent) at the top right corner.
// A number of 0 or less hides it; above 99 it reads "99+".
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mDensity;
    private int mBadgeNumber;
    private float mOffsetX;
    private float mOffsetY;
    private View mTarget;
    private ViewGroup mHost;
    private final OnLayoutChangeListener mTargetLayoutListener =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> layoutBadge();

    public QBadgeView(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mBackgroundPaint.setColor(0xFFE84E40);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(11 * mDensity);
        mOffsetX = mDensity;
        mOffsetY = mDensity;
        setShowShadow(true);
        setVisibility(GONE);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (mTarget != null) {
            mTarget.removeOnLayoutChangeListener(mTargetLayoutListener);
        }
        if (mHost != null) {
            mHost.getOverlay().remove(this);
        }
        mTarget = targetView;
        mHost = null;
        // The badge is drawn in the overlay of the target, or of its parent when the target is not
        // a ViewGroup, and the view tree is left as it is; the library instead puts the target and
        // the badge into a new container in the target's place.
        if (targetView instanceof ViewGroup) {
            mHost = (ViewGroup) targetView;
        } else if (targetView != null && targetView.getParent() instanceof ViewGroup) {
            mHost = (ViewGroup) targetView.getParent();
        }
        if (targetView != null) {
            targetView.addOnLayoutChangeListener(mTargetLayoutListener);
        }
        if (mHost != null) {
            mHost.getOverlay().add(this);
        }
        layoutBadge();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        // A negative number hides the badge here, whereas the library draws a plain dot with no
        // number for it.
        setVisibility(badgeNumber > 0 ? VISIBLE : GONE);
        layoutBadge();
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    /** The text the badge shows, or "" while hidden. */
    public String getBadgeText() {
        if (mBadgeNumber <= 0) {
            return "";
        }
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            mBackgroundPaint.setShadowLayer(mDensity, 0, mDensity / 2, 0x55000000);
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isDpValue) {
        mTextPaint.setTextSize(isDpValue ? size * mDensity : size);
        layoutBadge();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? offsetX * mDensity : offsetX;
        mOffsetY = isDpValue ? offsetY * mDensity : offsetY;
        layoutBadge();
        return this;
    }

    @Override
    public float getGravityOffsetY(boolean isDpValue) {
        return isDpValue ? mOffsetY / mDensity : mOffsetY;
    }

    /** Places the badge inside the target's top right corner, moved in by the offsets. */
    private void layoutBadge() {
        if (mTarget == null || mHost == null) {
            return;
        }
        String text = getBadgeText();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float padding = 2 * mDensity;
        int height = (int) (fm.descent - fm.ascent + 2 * padding);
        int width = Math.max(height, (int) (mTextPaint.measureText(text) + 4 * padding));
        int right;
        int top;
        if (mHost == mTarget) {
            right = (int) (mTarget.getWidth() - mOffsetX);
            top = (int) mOffsetY;
        } else {
            right = (int) (mTarget.getRight() - mOffsetX);
            top = (int) (mTarget.getTop() + mOffsetY);
        }
        layout(right - width, top, right, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        String text = getBadgeText();
        if (text.isEmpty()) {
            return;
        }
        mRect.set(0, 0, getWidth(), getHeight());
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(mRect, radius, radius, mBackgroundPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = getHeight() / 2f - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, getWidth() / 2f, baseline, mTextPaint);
    }
}
