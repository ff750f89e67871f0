/*
 * Vertical ScrollView that takes a gesture away from its children once the finger has moved up or
 * down by more than the system touch slop since the press. onInterceptTouchEvent stores the press
 * position on ACTION_DOWN and measures each later move against it. The slop is read once, in the
 * constructors.
 */
package com.norterix.fruitsEStore.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * description：竖直滑动超过最小滑动距离时拦截事件，交由ScrollView处理
 */
public class ScrollInterceptScrollView extends ScrollView {

    private int downX;
    private int downY;
    private int mTouchSlop;

    public ScrollInterceptScrollView(Context context) {
        this(context, null);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ScrollInterceptScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) ev.getRawY();
                // Only vertical distance counts. Returning true makes the ScrollView take over the
                // rest of the gesture; with a slop of 16, a 20px drag intercepts. A smaller move
                // falls through to the ScrollView's own decision.
                if (Math.abs(moveY - downY) > mTouchSlop) {
                    return true;
                }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
