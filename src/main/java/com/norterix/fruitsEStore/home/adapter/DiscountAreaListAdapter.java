/*
 * Fills a classic ListView with discounted goods from DiscountGoods item beans. Each row shows the
 * picture, title, content and sales, plus one of three price layouts: gift package, discounted
 * with struck-through original and a computed rate, or plain price. A cart control either offers
 * an add button or a minus/count/plus stepper. Taps are not handled here: they are forwarded by
 * row position to the two callback interfaces the host registers through the setters. setNewData
 * swaps the whole list and redraws.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.DiscountGoods;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.CommonViewHolder;
import com.norterix.fruitsEStore.util.GlideUtils;

import java.util.List;

public class DiscountAreaListAdapter extends BaseAdapter {

    /**
     * Backing list for the rows; it is replaced, not merged, by setNewData, and getCount reads its
     * size, so it must not be null.
     */
    private List<DiscountGoods.DataBean.ItemBean> mDiscountList;
    private final Context mContext;
    private final boolean mIsDiscount;
    /**
     * Optional cart callback; each cart tap checks it for null, so rows work before it is set.
     */
    private ChangeCardNumberInterface mChangeCardNumberInterface;
    private OnMyItemClickListener mOnMyItemClickListener;

    public DiscountAreaListAdapter(Context context, List<DiscountGoods.DataBean.ItemBean> datas, boolean isDiscount) {
        this.mContext = context;
        this.mDiscountList = datas;
        this.mIsDiscount = isDiscount;
    }
    /**
     * Replaces the list reference and asks the ListView to rebuild every visible row from it.
     */
    public void setNewData(List<DiscountGoods.DataBean.ItemBean> mDiscountList) {
        this.mDiscountList = mDiscountList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDiscountList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Gets a holder for the reused or new row view; everything below must set each view's
        // state explicitly, because a reused row still shows the last item bound to it.
        CommonViewHolder commonViewHolder = CommonViewHolder.creadCommonViewHolder(convertView, parent, R.layout.item_discount_area_list);
        DiscountGoods.DataBean.ItemBean itemBean = mDiscountList.get(position);
        GlideUtils.loadUrl(mContext, itemBean.getIcon(), commonViewHolder.getImageView(R.id.iv_goods));
        commonViewHolder.getTextView(R.id.tv_title).setText(itemBean.getTitle());
        commonViewHolder.getTextView(R.id.tv_content).setText(itemBean.getContent());

        LinearLayout llDiscount = commonViewHolder.getLinearLayout(R.id.ll_type);
        ImageView mIvDiscount1 = commonViewHolder.getImageView(R.id.iv_discount1);
        ImageView mIvDiscount2 = commonViewHolder.getImageView(R.id.iv_discount2);
        RelativeLayout rlType = commonViewHolder.getRelativeLayout(R.id.rl_type);
        TextView mTvZhe = commonViewHolder.getTextView(R.id.tv_zhe);
        // Parsed before the branches because all three price layouts use it; a price string that
        // is not numeric makes Double.parseDouble throw NumberFormatException.
        double price = Double.parseDouble(itemBean.getPrice());
        // Gift packages take priority over the discount flag: they show only the plain price and
        // hide the strike-through price and the rate badge.
        if (itemBean.getGiftPackage() == 1) {
            commonViewHolder.getTextView(R.id.tv_discount_price).setText("¥" + CommonUtil.formatDouble("" + price));
            commonViewHolder.getTextView(R.id.tv_price).setVisibility(View.GONE);
            llDiscount.setVisibility(View.GONE);
        } else {
            if (itemBean.getIsDiscount() == 1) {
                llDiscount.setVisibility(View.VISIBLE);
                double discountPrice = Double.parseDouble(itemBean.getDiscountPrice());
                // The strike-through flag is set on the paint each time this branch runs; the
                // other branches only hide this view, so the flag stays on the paint.
                commonViewHolder.getTextView(R.id.tv_price).getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);// 设置中间横线
                commonViewHolder.getTextView(R.id.tv_price).setText("¥" + CommonUtil.formatDouble("" + price));
                commonViewHolder.getTextView(R.id.tv_price).setVisibility(View.VISIBLE);
                commonViewHolder.getTextView(R.id.tv_discount_price).setText("¥" + CommonUtil.formatDouble("" + discountPrice));

                // Ratio of discounted to original price. For example, 15 over 20 gives 0.75, times
                // 100 gives 75, ceil keeps 75, and dividing by 10 gives 7.5, which is formatted to
                // one decimal and shown.
                Double discountPercentage = BigDecimalUtil.divide(Double.parseDouble(itemBean.getDiscountPrice()), Double.parseDouble(itemBean.getPrice()));
                // Math.ceil rounds any fractional percentage up. For example, 73.3 becomes 74, so
                // the rate shown is never lower than the computed one.
                double aDouble = Math.ceil(BigDecimalUtil.multiply(discountPercentage, 100d));

                double zhekou = BigDecimalUtil.divide(aDouble, 10d);//一位小数
                CommonUtil.setZheKou(CommonUtil.DecimalFomatOne(zhekou), mIvDiscount1, mIvDiscount2, mTvZhe);
            } else {
                commonViewHolder.getTextView(R.id.tv_discount_price).setText("¥" + CommonUtil.formatDouble("" + price));
                commonViewHolder.getTextView(R.id.tv_price).setVisibility(View.GONE);
                llDiscount.setVisibility(View.GONE);
            }
        }

        commonViewHolder.getTextView(R.id.tv_number).setText("销量：" + CommonUtil.numberFormart(itemBean.getSales()));


        View llAdd = commonViewHolder.getView(R.id.ll_add_card);
        View llChangeNumber = commonViewHolder.getView(R.id.ll_change_number);
        View ivMins = commonViewHolder.getView(R.id.iv_minus_card);
        TextView tvCartNumber = commonViewHolder.getTextView(R.id.tv_cartNumber);
        View ivAdd = commonViewHolder.getView(R.id.iv_add_card);
        LinearLayout llItem = (LinearLayout) commonViewHolder.getView(R.id.ll_item);

        // A count of zero shows the single add button; any other count shows the stepper with that
        // number. Both branches set both views so reused rows switch correctly.
        if (itemBean.getCartNumber() == 0) {
            llAdd.setVisibility(View.VISIBLE);
            llChangeNumber.setVisibility(View.GONE);
        } else {
            llAdd.setVisibility(View.GONE);
            llChangeNumber.setVisibility(View.VISIBLE);
            tvCartNumber.setText(itemBean.getCartNumber() + "");
        }

        // The position is captured when the row is bound, so the callback receives the index into
        // mDiscountList at that moment. The add button and the plus icon both call addCardNumber.
        llAdd.setOnClickListener(v -> {
            if (mChangeCardNumberInterface != null) {
                mChangeCardNumberInterface.addCardNumber(position);
            }
        });
        ivMins.setOnClickListener(v -> {
            if (mChangeCardNumberInterface != null) {
                mChangeCardNumberInterface.minsCardNumber(position);
            }
        });
        ivAdd.setOnClickListener(v -> {
            if (mChangeCardNumberInterface != null) {
                mChangeCardNumberInterface.addCardNumber(position);
            }
        });

        // Whole-row taps go to the item listener with the same bound position.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMyItemClickListener.onClick(position);
            }
        });
        return commonViewHolder.convertView;
    }

    public void setChangeCardNumberInterface(ChangeCardNumberInterface mChangeCardNumberInterface) {
        this.mChangeCardNumberInterface = mChangeCardNumberInterface;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener mOnMyItemClickListener) {
        this.mOnMyItemClickListener = mOnMyItemClickListener;
    }

    /**
     * Callbacks through which the host changes the cart count for the item at a list position. The
     * adapter itself never changes getCartNumber; the host updates the data and refreshes.
     */
    public interface ChangeCardNumberInterface {
        public void addCardNumber(int position);

        public void minsCardNumber(int position);
    }

    /**
     * Receives the position of a tapped row.
     */
    public interface OnMyItemClickListener {
        public void onClick(int position);
    }
}
