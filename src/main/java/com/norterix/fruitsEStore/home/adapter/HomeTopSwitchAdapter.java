/*
 * Renders the home page's top category tabs from GoodsTypeListBean entries, marking the selected
 * tab with an indicator. The first two positions get fixed labels in place of their titles.
 * setMineNewData keeps a reference to the list in a field and hands the same list to the base
 * adapter.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.GoodsTypeListBean;

import java.util.ArrayList;
import java.util.List;

public class HomeTopSwitchAdapter extends BaseQuickAdapter<GoodsTypeListBean.DataBean, BaseViewHolder> {


    /**
     * Holds the latest list passed to setMineNewData; convert reads items from the base adapter,
     * not from this field.
     */
    private List<GoodsTypeListBean.DataBean> list = new ArrayList<>();
    public HomeTopSwitchAdapter() {
        super(R.layout.item_home_top_switch);
    }

    public void setMineNewData(List<GoodsTypeListBean.DataBean> data) {
        this.list =  data;
        setNewData(data);
    }
    @Override
    protected void convert(BaseViewHolder helper, GoodsTypeListBean.DataBean item) {
        // The explicit setVisibility below runs afterwards and decides the indicator's final
        // state: VISIBLE when selected, INVISIBLE otherwise, so tab widths do not shift.
        helper.setVisible(R.id.shape_select,item.isSelect());
        int adapterPosition = helper.getAdapterPosition();
        View shapeSelect = helper.getView(R.id.shape_select);
        if (item.isSelect()) {
            shapeSelect.setVisibility(View.VISIBLE);
        }else {
            shapeSelect.setVisibility(View.INVISIBLE);
        }
        TextView tvSwitchName = (TextView) helper.getView(R.id.tv_switch_name);
        tvSwitchName.setVisibility(View.VISIBLE);
        tvSwitchName.setText(item.getTitle());
        // Positions 0 and 1 always show fixed labels whatever their title; from position 2 on, the
        // item title set above stays.
        if (adapterPosition == 0){
            tvSwitchName.setText("种树宝");
        }else if (adapterPosition == 1){
            tvSwitchName.setText("热卖");
        }
    }

}
