/*
 * Adapter for the rank popup list: each SelectInfo row shows its name, and its select flag decides
 * whether the marker icon is visible and which text color is used.
 */
package com.norterix.fruitsEStore.home.search.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.SelectInfo;

public class RankPopSeachAdapter extends BaseQuickAdapter<SelectInfo, BaseViewHolder> {


    public RankPopSeachAdapter() {
        super(R.layout.item_pop_rank);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectInfo item) {
        helper.setText(R.id.tv_rank,item.getName());

        ImageView iv_rank_se = helper.getView(R.id.iv_rank_se);

        // Both branches set the icon visibility and the text color because rows are recycled;
        // without the else, a reused row would keep the previous item's marker and yellow text.
        if (item.isSelect()){
            iv_rank_se.setVisibility(View.VISIBLE);
            helper.setTextColor(R.id.tv_rank,mContext.getResources().getColor(R.color.text_yellow));
        }else {
            iv_rank_se.setVisibility(View.GONE);
            helper.setTextColor(R.id.tv_rank,mContext.getResources().getColor(R.color.text_black));
        }

    }
}
