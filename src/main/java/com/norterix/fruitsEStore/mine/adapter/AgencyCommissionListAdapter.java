package com.norterix.fruitsEStore.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.YjListBean;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.CommonViewHolder;

import java.util.List;

/**
 * Agency commission rows: the invited user's name, the time and the commission earned.
 */
public class AgencyCommissionListAdapter extends BaseAdapter {

    private final List<YjListBean.DataBean.ListBean> mList;

    /**
     * Keeps the caller's list itself, not a copy; the caller calls notifyDataSetChanged after
     * changing it. Rows are built from the list view's context, so context may be null.
     */
    public AgencyCommissionListAdapter(Context context, List<YjListBean.DataBean.ListBean> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.creadCommonViewHolder(convertView, parent, R.layout.item_agency_commission_list);
        YjListBean.DataBean.ListBean item = mList.get(position);
        holder.getTextView(R.id.tv_name).setText(item.getName());
        holder.getTextView(R.id.tv_time).setText(item.getCreateTime());
        holder.getTextView(R.id.tv_money).setText("+" + CommonUtil.formatDouble(item.getCommission() + ""));
        return holder.convertView;
    }
}
