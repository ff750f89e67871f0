package com.norterix.fruitsEStore.util;

import android.support.v7.widget.RecyclerView;

/**
 * RecyclerView scrolling helpers.
 */
public class RecyclerUtils {

    /**
     * Scrolls smoothly until the item at position is in view. Out-of-range positions are ignored.
     */
    public static void smoothMoveToPosition(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getAdapter() == null
                || position < 0 || position >= recyclerView.getAdapter().getItemCount()) {
            return;
        }
        recyclerView.smoothScrollToPosition(position);
    }
}
