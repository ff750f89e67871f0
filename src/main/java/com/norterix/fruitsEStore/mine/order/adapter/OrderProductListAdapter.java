/*
 * Fills a list view with one product row per goods item of an order, binding the element at each
 * position of the list given to the constructor. getView sets the image, title, price, spec and
 * quantity. A tap then either shows a toast for a delisted item or opens the product details
 * screen with that item's ids.
 */
package com.norterix.fruitsEStore.mine.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.OrderDetailBean;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class OrderProductListAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderDetailBean.DataBean.DetailBean.GoodsItemsBean> mList = new ArrayList<>();

    public OrderProductListAdapter(Context mContext
            , List<OrderDetailBean.DataBean.DetailBean.GoodsItemsBean> mList) {

        // Keeps the caller's list by reference, so getCount and getView see any changes made to
        // it.
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * No item object or stable id is exposed, and rows are read only by position from mList.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Gets a holder for the row layout from the recycled view and parent. The holder's
        // convertView is returned at the end as the row.
        CommonViewHolder holder = CommonViewHolder.creadCommonViewHolder(convertView, parent, R.layout.item_order_list2);
        Glide.with(mContext).load(mList.get(position).getIcon()).into(holder.getImageView(R.id.iv_product));

        holder.getTextView(R.id.tv_product_name).setText(mList.get(position).getTitle());
        holder.getLinearLayout(R.id.ll_order_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isInvalid 1 blocks navigation and shows a toast instead, and any other value
                // opens the details screen.
                if (mList.get(position).getIsInvalid()==1) {
                    ToastUtils.show("该商品已下架");
                } else {
                    Intent intent = new Intent(mContext, ProductDetailsActivity.class);
                    intent.putExtra("id", mList.get(position).getGoodsId());
                    intent.putExtra("name", mList.get(position).getTitle());
                    intent.putExtra("icon", mList.get(position).getIcon());
                    intent.putExtra("type", 1);
                    // skuId is sent as a string by concatenating it with an empty string, while id
                    // is put with its own type.
                    intent.putExtra("skuId", mList.get(position).getSkuId()+"");
                    intent.putExtra("specSelect", true);//必须重新選擇規格
                    mContext.startActivity(intent);
                }
            }
        });
        holder.getImageView(R.id.iv_giftPackage);
        holder.getTextView(R.id.tv_price).setText("¥" + CommonUtil.formatDouble(mList.get(position).getDiscountPrice() + ""));
        // A null or empty spec makes the spec view INVISIBLE rather than GONE, so it keeps its
        // space and the row layout does not shift.
        if (!TextUtils.isEmpty(mList.get(position).getContent())) {
            holder.getTextView(R.id.tv_guige).setText(mList.get(position).getContent());
            holder.getTextView(R.id.tv_guige).setVisibility(View.VISIBLE);
        } else {
            holder.getTextView(R.id.tv_guige).setVisibility(View.INVISIBLE);
        }
        holder.getTextView(R.id.tv_number).setText("X" + mList.get(position).getNumber());

        return holder.convertView;
    }
}
