/*
 * ListView adapter for invited friends: each row loads the invitee's avatar, with the default
 * avatar as placeholder and error image, and shows the invitee's name and invite time as the
 * server sent them.
 */
package com.norterix.fruitsEStore.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.InviteListBean;
import com.norterix.fruitsEStore.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class InviteFriendsListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, which is used as it is, without copying.
     */
    private List<InviteListBean.DataBean.ListBean> mList = new ArrayList<>();
    private Context mContext;

    public InviteFriendsListAdapter(Context mContext,List<InviteListBean.DataBean.ListBean> mList) {
        this.mContext = mContext;
        this.mList=mList;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Rows are read from mList directly, so getItem returns null and every id is 0.
     */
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
        // The holder is built from the recycled convertView and the item layout, and its
        // convertView is the row the list displays.
        CommonViewHolder holder = CommonViewHolder.creadCommonViewHolder(convertView, parent,R.layout.item_invite_friends_list);
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.mine_avatar)
                .error(R.drawable.mine_avatar);
        Glide.with(mContext)
                .load(mList.get(position).getInviteAvatarUrl())
                .apply(options)
                .into(holder.getRoundImageView(R.id.ri_head));
        holder.getTextView(R.id.tv_phone).setText(mList.get(position).getInviteName());
        holder.getTextView(R.id.tv_time).setText(mList.get(position).getInviteTime());
        return holder.convertView;
    }
}
