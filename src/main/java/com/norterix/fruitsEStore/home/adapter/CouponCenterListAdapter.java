/*
 * Shows String items as item_coupon_center_list rows; the layout alone decides what each row
 * shows, since the bind step reads nothing from the item.
 */
package com.norterix.fruitsEStore.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;

public class CouponCenterListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public CouponCenterListAdapter() {
        super(R.layout.item_coupon_center_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
