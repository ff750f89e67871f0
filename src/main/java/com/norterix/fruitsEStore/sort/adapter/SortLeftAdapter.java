package com.norterix.fruitsEStore.sort.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.GoodsTypeListBean;

/**
 * Category column of the sort screen. The selected category (isSelect) gets a white row, a
 * marker bar and coloured text; the owner keeps the selection in the beans.
 */
public class SortLeftAdapter extends BaseQuickAdapter<GoodsTypeListBean.DataBean, BaseViewHolder> {

    public SortLeftAdapter() {
        super(R.layout.item_sort_left);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsTypeListBean.DataBean item) {
        boolean selected = item.isSelect();
        TextView tvTitle = (TextView) helper.getView(R.id.tv_title);
        tvTitle.setText(item.getTitle());
        tvTitle.setTextColor(selected ? Color.parseColor("#FF9800") : Color.parseColor("#333333"));
        helper.getView(R.id.shape_select).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        helper.getView(R.id.ll_item).setBackgroundColor(selected ? Color.WHITE : Color.parseColor("#F5F5F5"));
    }
}
