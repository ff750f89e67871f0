/*
 * Adapter that binds hot-search entries into the same item_hot_search row used for history,
 * showing each entry's content text in tv_hot_goods.
 */
package com.norterix.fruitsEStore.home.search.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.HotSeachBean;

public class HotSearchAdatper extends BaseQuickAdapter<HotSeachBean.DataBean, BaseViewHolder> {

    public HotSearchAdatper() {
        super(R.layout.item_hot_search);

    }

    @Override
    protected void convert(BaseViewHolder helper, HotSeachBean.DataBean item) {

        helper.setText(R.id.tv_hot_goods,item.getContent());

    }
}
