/*
 * Binds product option values to item_choose_product rows, showing each value's text and
 * highlighting the row when the value's select flag is set.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.GoodsPropsBean;

public class ChooseProductAdapter extends BaseQuickAdapter<GoodsPropsBean.DataBean.PropsBean.ValueBean, BaseViewHolder> {
    public ChooseProductAdapter() {
        super(R.layout.item_choose_product);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsPropsBean.DataBean.PropsBean.ValueBean item) {

        View tvContent = helper.getView(R.id.tv_product);
        // Selection is set on every bind, both true and false, so a recycled row never keeps
        // another value's highlight.
        tvContent.setSelected(item.isSelect());

        helper.setText(R.id.tv_product, item.getPvalue());
    }
}
