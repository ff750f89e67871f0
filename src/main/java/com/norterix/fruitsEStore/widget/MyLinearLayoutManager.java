package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager whose scrolling can be turned off, for a list that sits inside an
 * outer scrolling view. Scrolling is on by default.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    private boolean isCanScroll = true;

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    @Override
    public boolean canScrollVertically() {
        return isCanScroll && super.canScrollVertically();
    }
}
