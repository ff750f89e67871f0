/*
 * Custom rating view that draws a row of star bitmaps and lets a tap choose a whole or half
 * rating. Attributes read in init supply three bitmaps, the star count, the initial rating, the
 * spacing, an optional square star size and whether only whole stars are allowed. mSelectedNumber
 * and mStatus together decide which stars are drawn filled, half or empty. A down touch maps its x
 * position to a star and a side, updates both fields, redraws and reports the new mark to the
 * listener. The view's size comes from the star bitmap and the spacing, not from the measure spec.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norterix.fruitsEStore.R;

public class MineRatingBar extends View {

    private Paint mPaint;
    private Bitmap mStarNormal;
    private Bitmap mStarHalf;
    private Bitmap mStarSelected;

    private int mStartTotalNumber = 5;

    /**
     * Number of lit stars counted from the left; it can hold a fraction only from the initial
     * attribute, because touches and setSelectedNumber store whole numbers.
     */
    private float mSelectedNumber;

    private float mStarHeight;
    private float mStarWidth;

    /**
     * When true, only whole ratings are possible: touches always yield FULL, and a fractional
     * initial rating such as 3.5 is drawn as four full stars.
     */
    private boolean isFull;

    private OnStarChangeListener mOnStarChangeListener;

    private int mStartDistance;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // 调整大小,高度值
        int height = getPaddingTop() + getPaddingBottom() + mStarNormal.getHeight();
        // Example: 40 px stars, 5 of them and 10 px spacing give 5*40 + 4*10 = 240 px plus the
        // horizontal padding; gaps appear only between stars.
        int width = getPaddingLeft() + getPaddingRight() +   mStarNormal.getWidth() * mStartTotalNumber + mStartDistance * (mStartTotalNumber - 1);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < mStartTotalNumber; i++) {
            float x = getPaddingLeft();
            if (i > 0) {
                // Star i starts after i widths plus i gaps; with 40 px stars and 10 px spacing the
                // third star (i = 2) sits at paddingLeft + 100.
                x = getPaddingLeft() + (mStarNormal.getWidth() + mStartDistance) * i;
            }
            float y = getPaddingTop();
            if (i < mSelectedNumber) { // 绘制选中的五角星
                // Every lit star except the last is drawn full; the last lit star is full or half
                // according to mStatus. Example: mSelectedNumber 3 with HALF draws stars 0 and 1
                // full, star 2 half and the rest empty.
                if (i < mSelectedNumber - 1) {
                    canvas.drawBitmap(mStarSelected, x, y, mPaint);
                } else {
                    if (mStatus == Status.FULL) {
                        canvas.drawBitmap(mStarSelected, x, y, mPaint);
                    } else {
                        canvas.drawBitmap(mStarHalf, x, y, mPaint);
                    }
                }
            } else { // 绘制普通的五角星
                canvas.drawBitmap(mStarNormal, x, y, mPaint);
            }
        }
    }

    private enum Status {
        FULL, HALF
    }

    private Status mStatus = Status.FULL;

    public MineRatingBar(Context context) {
        super(context);
        mPaint = new Paint();
    }

    public MineRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        init(context, attrs);
    }

    public MineRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MineRatingBar);

        // Attributes are read by index into the styleable. The normal and selected bitmaps are
        // required and throw when missing, while the half bitmap is optional and falls back to the
        // selected bitmap below.
        int starNormalId = typedArray.getResourceId(2, 0);
        if (starNormalId == 0) {
            throw new IllegalArgumentException("请设置属性 starNormal");
        }
        mStarNormal = BitmapFactory.decodeResource(getResources(), starNormalId);

        int starHalfId = typedArray.getResourceId(3, 0);
        if (starHalfId != 0) {
            mStarHalf = BitmapFactory.decodeResource(getResources(), starHalfId);
        }

        int starSelectedId = typedArray.getResourceId(6, 0);
        if (starSelectedId == 0) {
            throw new IllegalArgumentException("请设置属性 starSelected");
        }
        mStarSelected = BitmapFactory.decodeResource(getResources(), starSelectedId);
        if (starHalfId==0){
            mStarHalf=mStarSelected;
        }

        mStartTotalNumber = typedArray.getInt(8, mStartTotalNumber);
        mSelectedNumber = typedArray.getFloat(0, mSelectedNumber);
        mStartDistance = (int) typedArray.getDimension(1, 0);
        mStarWidth = typedArray.getDimension(7, 0);
        mStarHeight = typedArray.getDimension(4, 0);
        isFull = typedArray.getBoolean(5, true);
        typedArray.recycle();

        // The larger of the two given dimensions sets one square size for all three bitmaps; when
        // both are zero the bitmaps keep their decoded size.
        int realStarWidth = (int) Math.max(mStarWidth, mStarHeight);
        if (realStarWidth > 0) {
            mStarNormal = resetBitmap(mStarNormal, realStarWidth);
            mStarSelected = resetBitmap(mStarSelected, realStarWidth);
            mStarHalf = resetBitmap(mStarHalf, realStarWidth);
        }

        // A fractional initial rating starts in HALF only when half ratings are allowed; 3.5 then
        // draws three full stars and a half fourth.
        if (!isFull) {
            if (mSelectedNumber != (int) mSelectedNumber) {
                mStatus = Status.HALF;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                float down_x = event.getX();
                // The whole view width, padding and gaps included, is split evenly into one slot
                // per star.
                int itemWidth = getWidth() / mStartTotalNumber;
                // Slot number counted from 1: with width 250 and 5 stars each slot is 50, so x =
                // 120 gives 120/50 + 1 = 3.4, truncated to 3. The clamps below keep the result
                // between 0 and the star count.
                int currentStartNumber = (int) (down_x / itemWidth + 1);

                if (currentStartNumber < 0) {
                    currentStartNumber = 0;
                }

                if (currentStartNumber > mStartTotalNumber) {
                    currentStartNumber = mStartTotalNumber;
                }

                Status currentStatus = Status.FULL;
                // The offset into the chosen slot decides the half: for x = 120 it is 120 - 50*2 =
                // 20, which is not above 25, so the status is HALF and the rating 2.5.
                float i = down_x - itemWidth * (currentStartNumber - 1);
                if (i > 0.5f * itemWidth) {
                    currentStatus = Status.FULL;
                } else {
                    currentStatus = Status.HALF;
                }

                if (isFull) {
                    currentStatus = Status.FULL;
                }

                // The view redraws and notifies only when the star or the half changes, so tapping
                // the same spot again does nothing.
                if (mSelectedNumber != currentStartNumber || currentStatus != mStatus) {
                    mSelectedNumber = currentStartNumber;
                    mStatus = currentStatus;
                    invalidate();
                    if (mOnStarChangeListener != null) {
                        // The listener gets the mark (2.5 in the example) and the zero-based index
                        // of the chosen star (2), floored at 0 when no star is chosen.
                        int size = (int) (mSelectedNumber - 1);
                        float result = (mStatus == Status.FULL) ? mSelectedNumber : (mSelectedNumber - 0.5f);

                        int result2;
                        if (size < 0) {
                            result2 = 0;
                        } else {
                            result2 = size;
                        }

                        mOnStarChangeListener.OnStarChanged(result, result2);
                        // Rounding the mark up stores the whole star count again, equal to
                        // currentStartNumber, so mStatus alone carries the half.
                        setSelectedNumber((int) Math.ceil(result));
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                break;
        }

        // Returning true consumes every event, so the rest of the gesture keeps coming to this
        // view; moves are ignored, so only the first touch point sets the rating.
        return true;
    }

    public void setOnRatingChangeListener(OnStarChangeListener listener) {
        this.mOnStarChangeListener = listener;
    }

    public interface OnStarChangeListener {
        void OnStarChanged(float mark, int starI);
    }

    public Bitmap resetBitmap(Bitmap realStarBitmap, int realStarWidth) {
        return Bitmap.createScaledBitmap(realStarBitmap, realStarWidth, realStarWidth, true);
    }

    public void setSelectedNumber(int selectedNumber) {
        // Values outside 0 to the star count are ignored; mStatus is left unchanged, so a previous
        // HALF still draws the last lit star as half.
        if (selectedNumber < 0 || selectedNumber > mStartTotalNumber) return;
        mSelectedNumber = selectedNumber;
        invalidate();
    }

    public void setStartTotalNumber(int startTotalNumber) {
        // Zero or negative counts are ignored; an accepted count only requests a redraw.
        if (startTotalNumber > 0) {
            this.mStartTotalNumber = startTotalNumber;
            invalidate();
        }
    }
}
