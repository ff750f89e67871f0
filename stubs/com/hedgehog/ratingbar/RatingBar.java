// Stand-in for the hedgehog RatingBar, written from how this project calls it: a row of drawn stars,
// filled up to the star value. When clickable, a tap sets the value to the tapped star and reports it.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RatingBar extends View {

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();
    private final float mStarSize;
    private final float mStarPadding;
    private int mStarCount = 5;
    private float mStar;
    private OnRatingChangeListener mListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    /**
     * XML attributes are ignored in this stub: star count, size, padding and colours are fixed in
     * code, unlike the hedgehog RatingBar, which reads its star count, size, padding and star
     * images from the layout attributes.
     */
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mStarSize = 14 * density;
        mStarPadding = 3 * density;
        mFilledPaint.setColor(0xFFFFAB1C);
        mEmptyPaint.setColor(0xFFDDDDDD);
    }

    /** How many stars are drawn. */
    public void setStarCount(int starCount) {
        mStarCount = Math.max(0, starCount);
        requestLayout();
        invalidate();
    }

    public int getStarCount() {
        return mStarCount;
    }

    /** How many stars are filled, between 0 and the star count; a fraction fills part of a star. */
    public void setStar(float star) {
        mStar = Math.max(0, Math.min(star, mStarCount));
        invalidate();
    }

    public float getStar() {
        return mStar;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        mListener = listener;
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (mStarCount * mStarSize + Math.max(0, mStarCount - 1) * mStarPadding) + getPaddingLeft() + getPaddingRight();
        int height = (int) mStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable()) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float x = event.getX() - getPaddingLeft();
            int star = (int) (x / (mStarSize + mStarPadding)) + 1;
            setStar(star);
            if (mListener != null) {
                mListener.onRatingChange(mStar);
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mStarCount; i++) {
            float left = getPaddingLeft() + i * (mStarSize + mStarPadding);
            float top = getPaddingTop();
            buildStar(left, top);
            canvas.drawPath(mStarPath, mEmptyPaint);
            float fill = Math.max(0, Math.min(1, mStar - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(left, top, left + mStarSize * fill, top + mStarSize);
                canvas.drawPath(mStarPath, mFilledPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star in the square at (left, top). */
    private void buildStar(float left, float top) {
        mStarPath.reset();
        float cx = left + mStarSize / 2;
        float cy = top + mStarSize / 2;
        float outer = mStarSize / 2;
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }
}
