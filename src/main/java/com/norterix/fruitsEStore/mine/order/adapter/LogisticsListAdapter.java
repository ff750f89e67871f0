/*
 * Lists logistics tracking entries, styling the first row differently from the rest. Row 0 uses
 * black text and a state icon, chosen from the states string set through setStates. Every later
 * row uses gray text and a point marker instead.
 */
package com.norterix.fruitsEStore.mine.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.LogisticsListBean;
import com.norterix.fruitsEStore.util.CommonViewHolder;

import java.util.List;

public class LogisticsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<LogisticsListBean.DataBean> mList;
    /**
     * Starts empty, so until setStates is called row 0 keeps the iv_states image from the layout
     * or from a recycled view.
     */
    private String states = "";
    public LogisticsListAdapter(Context mContext, List<LogisticsListBean.DataBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.creadCommonViewHolder(convertView, parent, R.layout.item_logistics_list);
        // Both branches set the colours and both image visibilities, because the holder may reuse
        // a view that was bound to the other kind of row.
        if (position==0){
            holder.getTextView(R.id.tv_message).setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.getTextView(R.id.tv_month).setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.getTextView(R.id.tv_time).setTextColor(mContext.getResources().getColor(R.color.text_black));
            holder.getImageView(R.id.iv_states).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.iv_point).setVisibility(View.GONE);
            // Only "2" and "3" pick an icon; any other value leaves the current iv_states image as
            // it is.
            if (states.equals("2")){
                holder.getImageView(R.id.iv_states).setImageResource(R.drawable.icon_transit_s);
            }else if (states.equals("3")){
                holder.getImageView(R.id.iv_states).setImageResource(R.drawable.icon_receipt_s);
            }
        }else{
            holder.getTextView(R.id.tv_message).setTextColor(mContext.getResources().getColor(R.color.text_gray));
            holder.getTextView(R.id.tv_month).setTextColor(mContext.getResources().getColor(R.color.text_gray));
            holder.getTextView(R.id.tv_time).setTextColor(mContext.getResources().getColor(R.color.text_gray));
            holder.getImageView(R.id.iv_states).setVisibility(View.GONE);
            holder.getImageView(R.id.iv_point).setVisibility(View.VISIBLE);
        }
        return holder.convertView;
    }

    /**
     * Only stores the value. Row 0 shows the new icon only after the list is rebound, for example
     * after notifyDataSetChanged.
     */
    public void setStates(String states) {
        this.states = states;
    }
}
