package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off; pages can still be changed in code or by tabs.
 * Swiping is on by default.
 */
public class NevigationViewPager extends ViewPager {

    private boolean isScrollble = true;

    public NevigationViewPager(Context context) {
        super(context);
    }

    public NevigationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean scrollble) {
        isScrollble = scrollble;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isScrollble && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollble && super.onTouchEvent(ev);
    }
}
