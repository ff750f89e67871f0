/*
 * Binds each row of a collected-trees list: a status badge, a selection marker shown only in edit
 * mode, the icon, the price and the title. setEditStatus rebinds every row so that all the markers
 * appear or hide together. Taps on the marker go to the adapter's child-click listener.
 */
package com.norterix.fruitsEStore.tree.adapter;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.CollectionTreeListBean;
import com.norterix.fruitsEStore.util.CommonUtil;

public class MyCollectTreeAdapter extends BaseQuickAdapter<CollectionTreeListBean.DataBean.ListBean, BaseViewHolder> {
    private Activity activity;
    private boolean isEdit = false;

    public MyCollectTreeAdapter(int layoutResId, Activity activity) {
        super(layoutResId);
        this.activity = activity;
    }

    /**
     * Badge priority: zero days remaining shows the finished icon whatever the stock. Otherwise
     * zero reserve shows the sold icon, and any other case hides the badge. setGone(id, true)
     * makes a view visible.
     */
    @Override
    protected void convert(BaseViewHolder helper, CollectionTreeListBean.DataBean.ListBean item) {
        //库存
        int reserve = item.getReserve();
        //倒计时
        if (item.getDaysRemaining() == 0) {
            helper.setGone(R.id.iv_sold, true);
            Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.icon_finish))
                    .into((ImageView) helper.getView(R.id.iv_sold));
        } else {
            //是否售市
            if (reserve == 0) {
                helper.setGone(R.id.iv_sold, true);
                Glide.with(activity).load(activity.getResources().getDrawable(R.drawable.icon_sold))
                        .into((ImageView) helper.getView(R.id.iv_sold));
            } else {
                helper.setGone(R.id.iv_sold, false);
            }
        }

        //点击事件
        helper.addOnClickListener(R.id.iv_selected);

        if (isEdit) {
            helper.setGone(R.id.iv_selected, true);
        } else {
            helper.setGone(R.id.iv_selected, false);
        }

        ImageView ivSelect = helper.getView(R.id.iv_selected);
        // The marker image follows each item's selected flag, so the selection only shows on
        // screen after the row is rebound.
        if (item.isSelected()) {
            ivSelect.setImageResource(R.drawable.icon_select_s);
        } else {
            ivSelect.setImageResource(R.drawable.icon_select_n);
        }
        ImageView biv = helper.getView(R.id.iv_tree_goods_icon);
        Glide.with(mContext)
                .load(item.getIcon())
                .into(biv);
        // The price is turned into a string, formatted by CommonUtil.formatDouble and prefixed
        // with ¥.
        helper.setText(R.id.tv_tree_goods_price, "¥" + CommonUtil.formatDouble("" + item.getPrice()));
        helper.setText(R.id.tv_tree_goods_name, item.getTitle());
    }


    public void setEditStatus(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel: 3dp at density 1.5 gives
     * (int)(4.5 + 0.5) = 5.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


}
