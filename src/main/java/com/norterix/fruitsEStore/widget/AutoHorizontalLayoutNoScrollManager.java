package com.norterix.fruitsEStore.widget;

import android.content.Context;

/**
 * The flow layout of AutoHorizontalLayoutManager without its own scrolling, for tag lists inside
 * a scrolling dialog.
 */
public class AutoHorizontalLayoutNoScrollManager extends AutoHorizontalLayoutManager {

    public AutoHorizontalLayoutNoScrollManager(Context context, boolean autoMeasure) {
        super(context, autoMeasure);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
