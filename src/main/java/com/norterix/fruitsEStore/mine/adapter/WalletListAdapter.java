/*
 * Binds wallet flow entries to item_capital_flow rows through a BaseAdapter. Each row shows the
 * title, signed amount, creation time and available balance, and always hides the remark and
 * apply-time rows.
 */
package com.norterix.fruitsEStore.mine.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.WalletBean;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class WalletListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's reference, so getCount reads that
     * list directly.
     */
    private List<WalletBean.DataBean.ListBean> mList = new ArrayList<>();
    private Context mContext;
    public WalletListAdapter(Context context, List<WalletBean.DataBean.ListBean> list){
        this.mContext = context;
        this.mList = list;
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
        CommonViewHolder commonViewHolder = CommonViewHolder.creadCommonViewHolder(convertView, parent, R.layout.item_capital_flow);
        commonViewHolder.getTextView(R.id.tv_name).setText(mList.get(position).getTxTitle());
        // Direction 1 gets a "+" sign and any other value gets "-".
        if (mList.get(position).getDirection() == 1){
            // Here the plus sign is added after formatting, while the other branch puts the minus
            // in front of the text passed into formatDouble.
            commonViewHolder.getTextView(R.id.tv_amount).setText("+"+CommonUtil.formatDouble(""+mList.get(position).getAmount()));
        }else {
            commonViewHolder.getTextView(R.id.tv_amount).setText(CommonUtil.formatDouble("-"+mList.get(position).getAmount()));
        }
        commonViewHolder.getTextView(R.id.tv_time).setText(mList.get(position).getCreateTime());
        // Concatenating with an empty string converts the balance with Java's default string
        // conversion, without formatDouble.
        commonViewHolder.getTextView(R.id.tv_balance).setText(""+mList.get(position).getAvailable());
        // These rows are hidden on every bind, so this list never shows remark or apply-time
        // details.
        commonViewHolder.getLinearLayout(R.id.ll_remark).setVisibility(View.GONE);
        commonViewHolder.getLinearLayout(R.id.ll_apply_time).setVisibility(View.GONE);
        return commonViewHolder.convertView;
    }
}
