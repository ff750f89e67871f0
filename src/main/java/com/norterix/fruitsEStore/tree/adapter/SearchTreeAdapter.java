/*
 * Binds tree search results to the item_tree layout: a sold badge when the SKU's reserve is zero,
 * then the icon, title, content, price and origin place. A remaining-days label is computed from
 * outageTime against the current time.
 */
package com.norterix.fruitsEStore.tree.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.MyTreeSearchListBean;
import com.norterix.fruitsEStore.util.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SearchTreeAdapter extends BaseQuickAdapter<MyTreeSearchListBean.DataBean.ItemBean, BaseViewHolder> {
    public SearchTreeAdapter() {
        super(R.layout.item_tree);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyTreeSearchListBean.DataBean.ItemBean item) {
        //是否售市
        if (item.getShopProductSku().getReserve() == 0) {
            helper.setGone(R.id.iv_sold, true);
        } else {
            helper.setGone(R.id.iv_sold, false);
        }

        ImageView biv = helper.getView(R.id.iv_tree_goods_icon);
        RequestOptions mOptions = new RequestOptions();
        mOptions.centerCrop().fitCenter();
        Glide.with(mContext)
                .setDefaultRequestOptions(mOptions)
                .load(item.getIcon())
                .into(biv);
        helper.setText(R.id.tv_tree_goods_name, item.getTitle());
        helper.setText(R.id.tv_tree_goods_content, item.getContent());
        // The price is turned into a string, formatted by CommonUtil.formatDouble and prefixed
        // with ¥.
        helper.setText(R.id.tv_tree_goods_price, "¥" + CommonUtil.formatDouble("" + item.getShopProductSku().getPrice()));
        helper.setText(R.id.tv_tree_goods_place,  item.getShopProductSku().getOriginPlace());
        //倒计时
        String outageTime = item.getOutageTime();
        // outageTime is parsed as yyyy-MM-dd HH:mm:ss in the device time zone. If parsing fails,
        // tv_time is cleared.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            Date d = format.parse(outageTime);
            // Whole days are truncated and then increased by one, so any part of a day counts as a
            // full day. For example, 1.5 days left gives day 1 and shows 2天, while a difference of
            // zero or less shows 已结束.
            long diff = d.getTime() - System.currentTimeMillis();
            long day = diff / (1000 * 60 * 60 * 24);
            if (diff > 0) {
                helper.setText(R.id.tv_time, "剩余时间 " + (day+1) + "天");
            } else {
                helper.setText(R.id.tv_time, "已结束");
            }
        } catch (ParseException e) {
            e.printStackTrace();
            helper.setText(R.id.tv_time, "");
        }
    }
}
