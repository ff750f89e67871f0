/*
 * Binds each tree product item to its list row. It shows a sold marker when stock is zero, loads
 * the icon, and fills the title, optional description, price and origin. It also turns the item's
 * outage time into a days-left label. dip2px is a separate static helper that converts
 * density-independent sizes to pixels.
 */
package com.norterix.fruitsEStore.tree.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.TreeGoodsBean;
import com.norterix.fruitsEStore.util.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TreeAdapter extends BaseQuickAdapter<TreeGoodsBean.DataBean.ItemBean, BaseViewHolder> {


    public TreeAdapter() {
        super(R.layout.item_tree);

    }

    @Override
    protected void convert(BaseViewHolder helper, TreeGoodsBean.DataBean.ItemBean item) {
        // BaseViewHolder.setGone treats its flag as visibility, so true shows the sold marker when
        // reserve is zero.
        if (item.getShopProductSku().getReserve() == 0) {
            helper.setGone(R.id.iv_sold,true);
        } else {
            helper.setGone(R.id.iv_sold,false);
        }

        ImageView mTreeIconView = helper.getView(R.id.iv_tree_goods_icon);

        // 图片
        Glide.with(mContext).load(item.getIcon()).into(mTreeIconView);
        helper.setText(R.id.tv_tree_goods_name, item.getTitle());

        // The description view appears only for non-empty content, so rows without text collapse
        // it.
        if (item.getContent()!=null&&!TextUtils.isEmpty(item.getContent())) {
            helper.setGone(R.id.tv_tree_goods_content,true);
            helper.setText(R.id.tv_tree_goods_content, item.getContent());
        }else {
            helper.setGone(R.id.tv_tree_goods_content,false);
        }
        helper.setText(R.id.tv_tree_goods_price, "\u00A5" + CommonUtil.formatDouble("" + item.getShopProductSku().getPrice()));
        helper.setText(R.id.tv_tree_goods_place, item.getShopProductSku().getOriginPlace());
        String endTime = item.getOutageTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            // Integer division by one day truncates, and adding one counts a partial day as a
            // whole: 36 hours left gives day 1 and shows 2 days, and 2 hours left shows 1 day.
            long dtime = sdf.parse(endTime).getTime() - System.currentTimeMillis();
            long day = dtime / (1000 * 60 * 60 * 24);
            if (dtime > 0) {
                helper.setText(R.id.tv_time, "剩余时间 " + (day+1) + "天");
            } else {
                helper.setText(R.id.tv_time, "已结束");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // An unparseable time empties the label, so a recycled row does not keep an older
            // item's value.
            helper.setText(R.id.tv_time, "");
        }


    }


    /**
     * 根据手机的分辨率从 dp(像素) 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // The 0.5 offset rounds positive results to the nearest pixel: 10dp at density 2.75 gives
        // 27.5 + 0.5, which is 28 px.
        return (int) (dpValue * scale + 0.5f);
    }


}
