/*
 * Pages a ViewPager through a fixed list of views that already exist. Nothing is inflated or
 * cached here: each page is added to the container when needed and removed when the pager drops
 * it.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ProductViewPagerAdapter extends PagerAdapter {

    private List<View> mViewList;

    public ProductViewPagerAdapter(List<View> viewList) {
        this.mViewList = viewList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The view itself is returned as the page key, which is why isViewFromObject compares by
        // identity. A view that still has a parent would make addView throw.
        View view = mViewList.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {

        // The view to remove is looked up by position in the same list, so the list must not be
        // reordered while pages are attached.
        container.removeView(mViewList.get(position));
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The PagerAdapter default is POSITION_UNCHANGED, so notifyDataSetChanged does not rebuild
        // pages that already exist.
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
