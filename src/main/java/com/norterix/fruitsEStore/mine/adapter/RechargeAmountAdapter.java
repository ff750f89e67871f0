/*
 * Shows each recharge amount with a 元 suffix and copies the bean's select flag into the TextView's
 * selected state.
 */
package com.norterix.fruitsEStore.mine.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.RechargeAmountBean;

public class RechargeAmountAdapter extends BaseQuickAdapter<RechargeAmountBean, BaseViewHolder> {

    public RechargeAmountAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final RechargeAmountBean item) {

        TextView mTvAmount = helper.getView(R.id.tv_amount);
        mTvAmount.setText(item.getAmount() + "元");
        // Both branches set the state, so a reused view never keeps the previous item's selection.
        if (item.isSelect()) {
            mTvAmount.setSelected(true);
        } else {
            mTvAmount.setSelected(false);
        }
    }

}
