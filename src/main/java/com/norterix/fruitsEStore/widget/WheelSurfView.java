package com.norterix.fruitsEStore.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norterix.fruitsEStore.util.CommonUtil;

/**
 * Lucky wheel: a disc of prize slots with a fixed GO button and pointer in the middle. Tapping GO
 * (while clicks are allowed) calls rotateBefore; the owner then picks the prize and calls
 * startRotate, and the disc spins, stops with that prize under the pointer and calls rotateEnd.
 *
 * Slots are filled in the order of the config's descriptions, clockwise from the top. startRotate
 * and rotateEnd number them from 1 at the first slot going anticlockwise, wrapping round: with 16
 * slots, slot j (0-based) is number 17 - j, and 17 is the same as 1.
 */
public class WheelSurfView extends FrameLayout {

    private static final int TURNS = 5;
    private static final long DURATION = 4000;

    private final PanView mPanView;
    private final ImageView mGoImg;
    private RotateListener mRotateListener;
    private Builder mConfig;
    private boolean isClick = true;
    private ValueAnimator mAnimator;

    public WheelSurfView(Context context) {
        this(context, null);
    }

    public WheelSurfView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPanView = new PanView(context);
        addView(mPanView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGoImg = new ImageView(context);
        mGoImg.setImageDrawable(new GoDrawable());
        int goSize = CommonUtil.dpToPx(context, 80);
        addView(mGoImg, new LayoutParams(goSize, goSize, Gravity.CENTER));
        mGoImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClick && mRotateListener != null && (mAnimator == null || !mAnimator.isRunning())) {
                    mRotateListener.rotateBefore(mGoImg);
                }
            }
        });
    }

    public void setConfig(Builder config) {
        mConfig = config;
        mPanView.setRotation(0);
        mPanView.invalidate();
    }

    public void setRotateListener(RotateListener rotateListener) {
        mRotateListener = rotateListener;
    }

    /**
     * Whether a tap on GO starts a draw.
     */
    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    /**
     * Spins to the slot with the given number (see the class comment). Ignored without slots or
     * while spinning.
     */
    public void startRotate(final int number) {
        final int count = slotCount();
        if (count == 0 || (mAnimator != null && mAnimator.isRunning())) {
            return;
        }
        final int slot = ((count + 1 - number) % count + count) % count;
        float sweep = 360f / count;
        float start = mPanView.getRotation() % 360;
        // Slot k sits at k * sweep clockwise from the top, so turning the disc back by that angle
        // brings it under the pointer.
        float end = 360f * TURNS + (360f - slot * sweep) % 360;
        mAnimator = ValueAnimator.ofFloat(start, end);
        mAnimator.setDuration(DURATION);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPanView.setRotation((Float) animation.getAnimatedValue());
                if (mRotateListener != null) {
                    mRotateListener.rotating(animation);
                }
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (mRotateListener != null) {
                    String[] deses = mConfig.mDeses;
                    mRotateListener.rotateEnd(number, deses != null && slot < deses.length ? deses[slot] : "");
                }
            }
        });
        mAnimator.start();
    }

    private int slotCount() {
        if (mConfig == null) {
            return 0;
        }
        if (mConfig.mTypeNum > 0) {
            return mConfig.mTypeNum;
        }
        return mConfig.mDeses == null ? 0 : mConfig.mDeses.length;
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * The rotating disc: coloured slots, each with its description written from the rim inwards.
     */
    private class PanView extends View {
        private final Paint mSlotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PanView(Context context) {
            super(context);
            mTextPaint.setColor(Color.parseColor("#333333"));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(CommonUtil.dpToPx(context, 12));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int count = slotCount();
            if (count == 0) {
                return;
            }
            float radius = Math.min(getWidth(), getHeight()) / 2f;
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            float sweep = 360f / count;
            RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
            Integer[] colors = mConfig.mColors;
            for (int i = 0; i < count; i++) {
                mSlotPaint.setColor(colors != null && colors.length > 0 ? colors[i % colors.length] : Color.LTGRAY);
                canvas.drawArc(oval, -90 + i * sweep - sweep / 2, sweep, true, mSlotPaint);
            }
            if (mConfig.mDeses == null) {
                return;
            }
            float lineHeight = mTextPaint.getTextSize() * 1.1f;
            for (int i = 0; i < count && i < mConfig.mDeses.length; i++) {
                canvas.save();
                canvas.rotate(i * sweep, cx, cy);
                String[] lines = mConfig.mDeses[i].split("\n");
                float y = cy - radius * 0.85f + lineHeight;
                for (String line : lines) {
                    canvas.drawText(line, cx, y, mTextPaint);
                    y += lineHeight;
                }
                canvas.restore();
            }
        }
    }

    /**
     * GO button: a red disc with a pointer on top.
     */
    private static class GoDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(@NonNull Canvas canvas) {
            float w = getBounds().width();
            float h = getBounds().height();
            float r = Math.min(w, h) * 0.35f;
            float cx = getBounds().left + w / 2;
            float cy = getBounds().top + h / 2 + (h / 2 - r) / 2;
            mPaint.setColor(Color.parseColor("#FF4E4E"));
            Path pointer = new Path();
            pointer.moveTo(cx, getBounds().top);
            pointer.lineTo(cx - r / 2, cy - r / 2);
            pointer.lineTo(cx + r / 2, cy - r / 2);
            pointer.close();
            canvas.drawPath(pointer, mPaint);
            canvas.drawCircle(cx, cy, r, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.setTextSize(r * 0.8f);
            canvas.drawText("GO", cx, cy + r * 0.28f, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(@Nullable ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }

    /**
     * Wheel settings: slot colours (repeated if fewer than the slots), one description per slot,
     * the wheel type (1: coloured slots with text) and the slot count.
     */
    public static class Builder {
        private Integer[] mColors;
        private String[] mDeses;
        private int mType;
        private int mTypeNum;

        public Builder setmColors(Integer[] colors) {
            mColors = colors;
            return this;
        }

        public Builder setmDeses(String[] deses) {
            mDeses = deses;
            return this;
        }

        public Builder setmType(int type) {
            mType = type;
            return this;
        }

        public Builder setmTypeNum(int typeNum) {
            mTypeNum = typeNum;
            return this;
        }

        public Builder build() {
            return this;
        }
    }
}
