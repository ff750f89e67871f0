package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Flow layout for tag lists: items go left to right and wrap to a new row when the next one does
 * not fit the width. Every item is laid out (tag lists are short). With autoMeasure the list
 * wraps its height to the rows; content taller than the list scrolls vertically.
 */
public class AutoHorizontalLayoutManager extends RecyclerView.LayoutManager {

    private final boolean isAutoMeasure;
    private int mVerticalOffset;
    private int mTotalHeight;

    public AutoHorizontalLayoutManager(Context context, boolean autoMeasure) {
        isAutoMeasure = autoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return isAutoMeasure;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        if (itemCount == 0) {
            mVerticalOffset = 0;
            mTotalHeight = 0;
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int x = left;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < itemCount; i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int width = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int height = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            // A row always takes at least one item, even one wider than the list.
            if (x + width > right && x > left) {
                x = left;
                y += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(child, x, y, x + width, y + height);
            x += width;
            rowHeight = Math.max(rowHeight, height);
        }
        mTotalHeight = y + rowHeight + getPaddingBottom();
        mVerticalOffset = Math.max(0, Math.min(mVerticalOffset, mTotalHeight - getHeight()));
        offsetChildrenVertical(-mVerticalOffset);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mTotalHeight - getHeight());
        int newOffset = Math.max(0, Math.min(mVerticalOffset + dy, maxOffset));
        int consumed = newOffset - mVerticalOffset;
        mVerticalOffset = newOffset;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
