/*
 * Binds tree-purchase records to a caller-supplied layout: title, tree count with a unit suffix,
 * purchase time and next harvest time, each behind a fixed label.
 */
package com.norterix.fruitsEStore.home.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.MyTreeOrderBean;

public class MyTreeOrderAdapter extends BaseQuickAdapter<MyTreeOrderBean.DataBean.ListBean, BaseViewHolder> {

    public MyTreeOrderAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTreeOrderBean.DataBean.ListBean item) {
        helper.setText(R.id.tv_tree_des, item.getTitle());
        // The number is joined to the unit character by string concatenation, so it is shown as
        // is, without formatting.
        helper.setText(R.id.tv_tree_number, item.getNumber() + "棵");
        helper.setText(R.id.tv_buy_time, "购买日期 " + item.getCreateTime());
        helper.setText(R.id.tv_next_time, "下次收获日期 " + item.getNextReceiveTime());

    }
}
