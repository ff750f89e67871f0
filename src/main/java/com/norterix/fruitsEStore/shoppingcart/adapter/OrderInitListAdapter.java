/*
 * Feeds a ListView-style list of order line items, one row per element of the list given at
 * construction. Each row shows the icon, title, optional content, spec, discounted price, quantity
 * and a gift-package marker. getCount reads the size of that same list, so changes made to it
 * appear once the list view refreshes.
 */
package com.norterix.fruitsEStore.shoppingcart.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.BuyImmediatelyConfirmOrderBean;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderInitListAdapter extends BaseAdapter {

    private Context mContext;
    private List<BuyImmediatelyConfirmOrderBean.DataBean.ItemBean> mList = new ArrayList<>();

    public OrderInitListAdapter(Context context, List<BuyImmediatelyConfirmOrderBean.DataBean.ItemBean> mList) {
        super();
        this.mContext = context;
        // Keeps the caller's list reference, replacing the empty default list, so caller and
        // adapter share one list.
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        CommonViewHolder commonViewHolder = CommonViewHolder.creadCommonViewHolder(converView, parent, R.layout.item_order_init_list);
        Glide.with(mContext).load(mList.get(position).getIcon()).into(
        commonViewHolder.getImageView(R.id.iv_product));
        commonViewHolder.getTextView(R.id.tv_product_name).setText(mList.get(position).getTitle());
        // Empty content hides the line; otherwise it is made visible again, since a reused row may
        // have been hidden.
        if (CommonUtil.isEmpty(mList.get(position).getContent())) {
            commonViewHolder.getTextView(R.id.tv_content).setVisibility(View.GONE);
        } else {
            commonViewHolder.getTextView(R.id.tv_content).setVisibility(View.VISIBLE);
            commonViewHolder.getTextView(R.id.tv_content).setText(mList.get(position).getContent());
            }
        commonViewHolder.getTextView(R.id.tv_guige).setText(mList.get(position).getPropValue());
        // The price column always uses the discounted price, formatted through formatDouble from
        // its string form.
        commonViewHolder.getTextView(R.id.tv_price).setText("¥" + CommonUtil.formatDouble(mList.get(position).getDiscountPrice() + ""));
        commonViewHolder.getTextView(R.id.tv_number).setText("X" + mList.get(position).getNumber());

        ImageView iv_giftPackage = commonViewHolder.getImageView(R.id.iv_giftPackage);
        // Only a gift-package flag of 1 shows the marker; every other value hides it.
        if (mList.get(position).getGiftPackage() == 1){
            iv_giftPackage.setVisibility(View.VISIBLE);
        }else {
            iv_giftPackage.setVisibility(View.GONE);
        }
        return commonViewHolder.convertView;
    }
}
