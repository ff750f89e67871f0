/*
 * Shows review filter labels as item_evaluation_top rows; the item's select flag drives both the
 * view's selected state and the text color.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.CommonContentSelectBean;

public class EvaluationTopAdapter extends BaseQuickAdapter<CommonContentSelectBean, BaseViewHolder> {
    public EvaluationTopAdapter() {
        super(R.layout.item_evaluation_top);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonContentSelectBean item) {
        TextView textView = (TextView) helper.getView(R.id.tv_evaluation);
        textView.setText(item.getContent());
        // Text color is set explicitly in both branches, white when selected and black otherwise,
        // so recycled rows always match their item.
        textView.setSelected(item.isSelect());
        if (item.isSelect()) {
            textView.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.text_black));
        }
    }
}
