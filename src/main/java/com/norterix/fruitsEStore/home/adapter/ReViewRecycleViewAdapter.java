package com.norterix.fruitsEStore.home.adapter;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;

import java.util.List;

/**
 * Rows bind no data. A footer inflated from item_review_footview is added at index data.size() +
 * 1, so data must be non-null here.
 */
public class ReViewRecycleViewAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ReViewRecycleViewAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);

        View view = LayoutInflater.from(mContext).inflate(R.layout.item_review_footview, null);
        addFooterView(view,data.size()+1);

    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }

}
