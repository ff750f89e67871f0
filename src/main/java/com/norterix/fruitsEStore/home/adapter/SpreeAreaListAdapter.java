/*
 * A ListView adapter that shows discounted goods, one row per item: icon, title, description,
 * price, sales count and cart controls. Each bind reads the item's cart number to choose between a
 * single add button and a minus/count/plus group. Taps on those controls and on the row are passed
 * out as the row position through ChangeCardNumberInterface and OnMyItemClickListener. The adapter
 * never changes an item's cart number itself, so a row only shows a new count after the data is
 * bound again, for example through setNewData.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.DiscountGoods;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.CommonViewHolder;
import com.norterix.fruitsEStore.util.GlideUtils;

import java.util.List;

public class SpreeAreaListAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Held by reference, not copied. getCount and getView read it directly, so it must be non-null
     * before the ListView first asks for a count.
     */
    private List<DiscountGoods.DataBean.ItemBean> mDiscountList;

    public SpreeAreaListAdapter(Context context, List<DiscountGoods.DataBean.ItemBean> discountList) {
        mContext = context;
        mDiscountList = discountList;
    }

    /**
     * Replaces the list reference and redraws every row. Later edits to the caller's list show up
     * only after another notify.
     */
    public void setNewData(List<DiscountGoods.DataBean.ItemBean> discountList) {
        mDiscountList = discountList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Calls size() directly, so a null list throws here.
        return mDiscountList.size();
    }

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
        // The holder is built from the recycled convertView and the row layout, and its
        // convertView is the view returned at the end.
        CommonViewHolder commonViewHolder = CommonViewHolder.creadCommonViewHolder(convertView, parent, R.layout.item_spree_area_list);
        DiscountGoods.DataBean.ItemBean itemBean = mDiscountList.get(position);
        GlideUtils.loadUrl(mContext, itemBean.getIcon(), commonViewHolder.getImageView(R.id.iv_goods));
        commonViewHolder.getTextView(R.id.tv_title).setText(itemBean.getTitle());
        commonViewHolder.getTextView(R.id.tv_content).setText(itemBean.getContent());
        // Double.parseDouble throws NumberFormatException for a non-numeric price string and
        // NullPointerException for a null one. The parsed value goes back through formatDouble as
        // text, so "12.5" becomes 12.5 and is formatted again.
        double originalPrice = Double.parseDouble(itemBean.getPrice());
        commonViewHolder.getTextView(R.id.tv_price).setText("¥" + CommonUtil.formatDouble(originalPrice + ""));
        commonViewHolder.getTextView(R.id.tv_number).setText("销量：" + CommonUtil.numberFormart(itemBean.getSales()));
        View llAddCard = commonViewHolder.getView(R.id.ll_add_card);
        View llChangeNumber = commonViewHolder.getView(R.id.ll_change_number);
        View ivMinusCard = commonViewHolder.getView(R.id.iv_minus_card);
        TextView tvCartNumber = commonViewHolder.getTextView(R.id.tv_cartNumber);
        View ivAddCard = commonViewHolder.getView(R.id.iv_add_card);
        LinearLayout llItem = (LinearLayout) commonViewHolder.getView(R.id.ll_item);
        // Both branches set both visibilities on every bind because rows are recycled; without
        // that, a reused row could keep the previous item's controls. A zero count leaves the old
        // text in tvCartNumber, but that view is hidden.
        if (itemBean.getCartNumber() == 0) {
            llAddCard.setVisibility(View.VISIBLE);
            llChangeNumber.setVisibility(View.GONE);
        } else {
            llAddCard.setVisibility(View.GONE);
            llChangeNumber.setVisibility(View.VISIBLE);
            tvCartNumber.setText(itemBean.getCartNumber() + "");
        }
        // Listeners are reassigned on every bind so that a recycled view reports its current
        // position. The add block and the plus icon both call addCardNumber.
        llAddCard.setOnClickListener(v -> {
         if (mChangeCardNumberInterface != null) {
             mChangeCardNumberInterface.addCardNumber(position);
         }
        });
        // When the listener is null, taps are ignored.
        ivMinusCard.setOnClickListener(v -> {
            if (mChangeCardNumberInterface != null) {
                mChangeCardNumberInterface.minsCardNumber(position);
            }
        });
        ivAddCard.setOnClickListener(v -> {
            if (mChangeCardNumberInterface != null) {
                mChangeCardNumberInterface.addCardNumber(position);
            }
        });
        // This handler calls mOnMyItemClickListener without a null check, so
        // setOnMyItemClickListener must be called before any row is tapped.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMyItemClickListener.onClick(position);
            }
        });
        return commonViewHolder.convertView;
    }

    /**
     * Optional; while it is null, the cart buttons do nothing.
     */
    private ChangeCardNumberInterface mChangeCardNumberInterface;

    public void setChangeCardNumberInterface(ChangeCardNumberInterface changeCardNumberInterface) {
        mChangeCardNumberInterface = changeCardNumberInterface;
    }

    /**
     * Both callbacks receive the row position, which is also the index into mDiscountList.
     */
    public interface ChangeCardNumberInterface {
        /**
         * 添加购物车
         */
        void addCardNumber(int position);

        /**
         * 减少购物车
         */
        void minsCardNumber(int position);

    }

    private OnMyItemClickListener mOnMyItemClickListener;

    public interface OnMyItemClickListener {
        void onClick(int position);
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        this.mOnMyItemClickListener = onMyItemClickListener;
    }
}
