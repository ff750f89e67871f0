/*
 * ListView adapter for the user's bank cards, in one of two modes: delete mode, where every row
 * shows a delete icon, and select mode, where only selected items show a check icon. Each row
 * shows the bank name, an icon and a row background looked up from the bank code, and the masked
 * card number. Deleting is handed to DeleteBankInterface, which the owner registers with
 * setDeleteBanlListener; it must be set before a delete icon is tapped.
 */
package com.norterix.fruitsEStore.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.BankListBean;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ChoseBankCardAdapter extends BaseAdapter {

    private List<BankListBean.DataBean.ListBean> mList = new ArrayList<>();
    private Context mContext;
    /**
     * Fixed at construction; decides between the delete icon and the select icon for every row.
     */
    private boolean isDelete;

    public ChoseBankCardAdapter(Context mContext, List<BankListBean.DataBean.ListBean> mList, boolean isDelete) {
        // The caller's list is used directly, not copied, so changes to it appear after
        // notifyDataSetChanged.
        this.mList = mList;
        this.mContext = mContext;
        this.isDelete=isDelete;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Rows are read straight from mList, so item lookup returns null and every id is 0.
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.creadCommonViewHolder(convertView, parent,R.layout.item_chose_bankcard);
        holder.getTextView(R.id.tv_bank_name).setText(mList.get(position).getBankName());
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.bank0)
                .error(R.drawable.bank0);
        Glide.with(mContext)
                .load(CommonUtil.getIcon(mList.get(position).getBankCode()))
                .apply(options)
                .into(holder.getImageView(R.id.iv_bank_icon));
        // Shows three masked groups and then the last four characters, e.g. a number ending in
        // 1234 reads as "****  ****  ****  1234".
        holder.getTextView(R.id.tv_bankNo).setText("****  ****  ****  "+mList.get(position).getCardNo().substring(mList.get(position).getCardNo().length()-4));
        if(isDelete){
            holder.getImageView(R.id.tv_delete).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.tv_select).setVisibility(View.GONE);
        }else{
            if(mList.get(position).isSelected()){
                holder.getImageView(R.id.tv_delete).setVisibility(View.GONE);
                holder.getImageView(R.id.tv_select).setVisibility(View.VISIBLE);
            }else{
                holder.getImageView(R.id.tv_delete).setVisibility(View.GONE);
                holder.getImageView(R.id.tv_select).setVisibility(View.GONE);
            }
        }
        holder.getLinearLayout(R.id.ll_bank_background).setBackgroundResource(CommonUtil.getBackground(mList.get(position).getBankCode()));
        holder.getImageView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the card id as a string; position is final so that this listener keeps
                // the row it was bound with.
                mDeleteBankInterface.delete(mList.get(position).getId()+"");
            }
        });
        return holder.convertView;
    }


    public interface DeleteBankInterface{
        void delete(String id);
  }
  public ChoseBankCardAdapter.DeleteBankInterface mDeleteBankInterface;
    public void setDeleteBanlListener(ChoseBankCardAdapter.DeleteBankInterface deleteBankInterface){
        mDeleteBankInterface=deleteBankInterface;
    }
}
