// Stand-in for XTabLayout, written from how this project calls it: a row of text tabs with a line under
// the selected one. Tapping a tab selects it; after setupWithViewPager the tabs are the pager's page
// titles, and tab and page selection follow each other.
package com.androidkun.xtablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XTabLayout extends HorizontalScrollView {

    /** Tabs as wide as their text; the row scrolls when they do not fit. */
    public static final int MODE_SCROLLABLE = 0;
    /** Tabs share the width equally. */
    public static final int MODE_FIXED = 1;

    private static final int SELECTED_COLOR = 0xFFFFAB1C;
    private static final int NORMAL_COLOR = 0xFF333333;

    private final LinearLayout mStrip;
    private final List<Tab> mTabs = new ArrayList<>();
    private final Paint mIndicatorPaint = new Paint();
    private int mMode = MODE_FIXED;
    private int mSelected = -1;
    private ViewPager mViewPager;
    private final ViewPager.OnPageChangeListener mPageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    };

    public XTabLayout(Context context) {
        this(context, null);
    }

    public XTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The AttributeSet only reaches the superclass, and colours, text size and the 2 dp indicator
     * are fixed. XML tab attributes therefore have no effect in this stub, unlike the library's
     * XTabLayout, which reads them from its styled attributes.
     */
    public XTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        mIndicatorPaint.setColor(SELECTED_COLOR);
        mStrip = new LinearLayout(context);
        mStrip.setOrientation(LinearLayout.HORIZONTAL);
        addView(mStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabMode(int mode) {
        mMode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : mTabs) {
            tab.mView.setLayoutParams(tabLayoutParams());
        }
    }

    public Tab newTab() {
        return new Tab(new TextView(getContext()));
    }

    /** Adds the tab at the end; the first tab added is selected. */
    public void addTab(Tab tab) {
        tab.mPosition = mTabs.size();
        mTabs.add(tab);
        mStrip.addView(tab.mView, tabLayoutParams());
        if (mSelected < 0) {
            selectTab(0);
        } else {
            tab.mView.setSelected(false);
            tab.mView.setTextColor(NORMAL_COLOR);
        }
    }

    public int getTabCount() {
        return mTabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < mTabs.size() ? mTabs.get(index) : null;
    }

    public int getSelectedTabPosition() {
        return mSelected;
    }

    /**
     * Replaces the tabs with the pager's page titles, selects the pager's current page, and keeps tab
     * and page selection in step from then on.
     */
    public void setupWithViewPager(ViewPager viewPager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPageListener);
        }
        mViewPager = viewPager;
        if (viewPager == null) {
            return;
        }
        viewPager.addOnPageChangeListener(mPageListener);
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter != null) {
            mTabs.clear();
            mStrip.removeAllViews();
            mSelected = -1;
            for (int i = 0; i < adapter.getCount(); i++) {
                addTab(newTab().setText(adapter.getPageTitle(i)));
            }
            selectTab(viewPager.getCurrentItem());
        }
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        if (mMode == MODE_FIXED) {
            return new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
        }
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
    }

    private void selectTab(int position) {
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        mSelected = position;
        for (Tab tab : mTabs) {
            boolean selected = tab.mPosition == position;
            tab.mView.setSelected(selected);
            tab.mView.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSelected < 0 || mSelected >= mTabs.size()) {
            return;
        }
        View view = mTabs.get(mSelected).mView;
        float height = 2 * getResources().getDisplayMetrics().density;
        canvas.drawRect(view.getLeft(), getHeight() - height, view.getRight(), getHeight(), mIndicatorPaint);
    }

    public class Tab {

        private final TextView mView;
        private int mPosition = -1;

        Tab(TextView view) {
            mView = view;
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, 0, padding, 0);
            view.setGravity(Gravity.CENTER);
            view.setTextSize(14);
            view.setTextColor(NORMAL_COLOR);
            view.setOnClickListener(v -> select());
        }

        public Tab setText(CharSequence text) {
            mView.setText(text);
            return this;
        }

        public CharSequence getText() {
            return mView.getText();
        }

        public int getPosition() {
            return mPosition;
        }

        public boolean isSelected() {
            return mPosition >= 0 && mPosition == mSelected;
        }

        /** Selects this tab, and its page when a pager is set up. */
        public void select() {
            if (mPosition < 0) {
                return;
            }
            if (mViewPager != null && mViewPager.getAdapter() != null && mPosition < mViewPager.getAdapter().getCount()) {
                mViewPager.setCurrentItem(mPosition);
            }
            selectTab(mPosition);
        }
    }
}
