/*
 * Adapter that shows each search-history string in the item_hot_search row, writing the text into
 * tv_hot_goods; it has no other logic.
 */
package com.norterix.fruitsEStore.home.search.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;

public class HisSearchAdatper  extends BaseQuickAdapter<String, BaseViewHolder> {

    public HisSearchAdatper() {
        super(R.layout.item_hot_search);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_hot_goods,item);
    }
}
