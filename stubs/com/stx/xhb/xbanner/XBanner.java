// Stand-in for XBanner, written from how this project calls it: a pager with one ImageView page for each
// model given to setData; the caller's XBannerAdapter fills each page, taps are reported with the page's
// position, a tip text (when tips are given) shows under the current page, and between startAutoPlay()
// and stopAutoPlay() the pages turn by themselves.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class XBanner extends FrameLayout {

    /** Milliseconds between automatic page turns. */
    private static final int AUTO_PLAY_DELAY = 5000;

    private final ViewPager mPager;
    private final TextView mTipText;
    private final List<Object> mModels = new ArrayList<>();
    private List<String> mTips;
    private XBannerAdapter mAdapter;
    private OnItemClickListener mOnItemClickListener;
    private boolean mAutoPlay;
    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            int count = mModels.size();
            if (mAutoPlay && count > 1) {
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % count, true);
                postDelayed(this, AUTO_PLAY_DELAY);
            }
        }
    };

    public XBanner(Context context) {
        this(context, null);
    }

    public XBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTipText = new TextView(context);
        mTipText.setTextColor(0xFFFFFFFF);
        mTipText.setBackgroundColor(0x44000000);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        mTipText.setPadding(padding, padding, padding, padding);
        mTipText.setVisibility(GONE);
        addView(mTipText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTip(position);
            }
        });
    }

    /** Fills each page's ImageView with its model. */
    public void setmAdapter(XBannerAdapter adapter) {
        mAdapter = adapter;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** One page for each model, from the first; tips (may be null) are shown in the same order. */
    public void setData(List<?> models, List<String> tips) {
        mModels.clear();
        if (models != null) {
            mModels.addAll(models);
        }
        mTips = tips;
        mPager.setAdapter(new PagesAdapter());
        mPager.setCurrentItem(0, false);
        showTip(0);
    }

    /** Turns to the next page (after the last, the first) every few seconds until stopAutoPlay(). */
    public void startAutoPlay() {
        mAutoPlay = true;
        removeCallbacks(mNextPage);
        postDelayed(mNextPage, AUTO_PLAY_DELAY);
    }

    public void stopAutoPlay() {
        mAutoPlay = false;
        removeCallbacks(mNextPage);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mAutoPlay) {
            startAutoPlay();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    private void showTip(int position) {
        if (mTips != null && position < mTips.size()) {
            mTipText.setText(mTips.get(position));
            mTipText.setVisibility(VISIBLE);
        } else {
            mTipText.setVisibility(GONE);
        }
    }

    public interface XBannerAdapter {
        /** Puts model into view (an ImageView), the page at position. */
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(XBanner banner, int position);
    }

    private class PagesAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mModels.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (mAdapter != null) {
                mAdapter.loadBanner(XBanner.this, mModels.get(position), imageView, position);
            }
            imageView.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(XBanner.this, position);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
