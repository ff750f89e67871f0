/*
 * Shows String items in a caller-supplied layout and adds one footer from item_review_footview
 * when the adapter is attached. The bind step leaves each row as the layout defines it.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;

import java.util.List;

public class ReViewRecycleViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ReViewRecycleViewAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);

    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The footer is added only when there are no footers yet, so attaching the adapter to a
        // RecyclerView again does not stack duplicate footers.
        if (getFooterLayoutCount() == 0) {
            // The footer is inflated without a parent, so the root layout parameters in the XML
            // are not applied.
            View view = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.item_review_footview, null);
            addFooterView(view,mData.size()+1);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }

}
