/*
 * ListView placed inside a vertically scrolling parent that decides, on each touch, whether the
 * parent may intercept. dispatchTouchEvent reloads the display metrics and finds the top the list
 * would have if its bottom sat the given margin above the screen bottom. On each move it asks
 * scrollToTop and scrollToBottom whether the list is at an end. At an end, dragging further hands
 * the gesture to the parent; otherwise a list resting at that spot keeps it. scrollToBottom uses
 * the metrics stored by dispatchTouchEvent.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * description：自定义ListView, 解决和外层ScrollView的滑动冲突
 由于ScrollView和ListView的滑动方向都是竖直的，当手指在上面滑动时，
 ScrollView和ListView都会滑动，造成了滑动冲突
 */
public class ScrollListView extends ListView {

    private String TAG = "ScrollListView";
    /**
     * This stays 0, so any nonzero vertical movement counts as a drag.
     */
    private float mTouchSlop = 0;
    private int mMarginScreenBootomPixels = 0;
    private DisplayMetrics mDisplayMetrics;
    private float downY;
    private float y;

    public ScrollListView(Context context) {
        super(context);
    }

    public ScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean scrollToBottom() {
        boolean mRet = false;
        int nLastPos = getLastVisiblePosition();
        int nItemCount = getCount();
        View view = getChildAt(nLastPos - getFirstVisiblePosition());
        if(nLastPos ==  nItemCount - 1 && view != null ) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            // The list is at the bottom when the last item is on screen with its bottom above the
            // margin. Example: screen 1920, margin 100, item 200 tall: a top at 1600 passes and a
            // top at 1650 fails.
            if(location[1] > (mDisplayMetrics.heightPixels - mMarginScreenBootomPixels - view.getHeight())){
                mRet = false;
            } else {
                mRet = true;
            }
        }
        return mRet;

    }
    public boolean scrollToTop() {
        boolean mRet = false;
        int nFirstPos = getFirstVisiblePosition();
        int nLastPos = getLastVisiblePosition();
        int count = getChildCount();
        int nItemCount = getCount();
        View view = getChildAt(0);

        if (view == null) return mRet;
        if (nFirstPos == 0 && view.getTop() >= getPaddingTop()) {
            mRet = true;
        } else {
            mRet = false;
        }
        return mRet;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mDisplayMetrics = getResources().getDisplayMetrics();

        int nScreenHeight = mDisplayMetrics.heightPixels;

        int [] location = new int[2];
        getLocationInWindow(location);

        // Example: screen 1920, list 1000 tall, margin 120 gives 800; the list counts as resting
        // there only when its window top equals this value exactly.
        int nGestureViewTop = nScreenHeight - getHeight() - mMarginScreenBootomPixels;

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                y = downY;
                if(location[1] == nGestureViewTop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                y = ev.getRawY();
                if(scrollToTop()) {
                    // rawY grows as the finger moves down, so a positive difference means pulling
                    // down.
                    if(y - downY > mTouchSlop ) {
                        //如果手指在滑动的过程中,滑动到头了,将事件交由给父view来处理
                        getParent().requestDisallowInterceptTouchEvent(false);
                        // Returning false reports that this list did not consume the event.
                        return  false;
                    } else if (y - downY < -mTouchSlop &&location[1] == nGestureViewTop) {
                        //告诉父view不要拦截子view的事件
                        getParent().requestDisallowInterceptTouchEvent(true);
                        Log.i(TAG, "requestDisallowInterceptTouchEvent 执行了");
                    }
                }
                if (scrollToBottom()) {
                    if (y - downY < -mTouchSlop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        return false;
                    } else if (y - downY > mTouchSlop && location[1] == nGestureViewTop) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public  void setMarginScreenBootomPixels(int margin){
        mMarginScreenBootomPixels = margin;
    }
}
