/*
 * Binds a list of collected products to list rows, with an edit mode that shows a selection image
 * on each row. getView fills each row from the bean at its position: the icon through Glide, then
 * title and content, and a price area whose look depends on status, the gift-package flag and the
 * discount flag. The selected flag lives on each bean. Tapping a row's selection image flips that
 * flag, scans the whole list and reports through CancelAllSelectedInterface whether every entry is
 * now selected. setEditStatus flips the shared isEdit flag and redraws all rows, and row taps go
 * to OnMyItemClickListener with their position.
 */
package com.norterix.fruitsEStore.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.CollectionListBean;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MyCollectionAdapter extends BaseAdapter {
    /**
     * Holds the list passed to the constructor, not a copy, and the empty ArrayList here is
     * replaced as soon as the constructor runs. Selection is read from and written to these beans
     * directly.
     */
    private List<CollectionListBean.DataBean.ListBean> mList= new ArrayList<>();
    private Context mContext;
    /**
     * Called on every tap of a selection image with the result of the all-selected scan. It is
     * called without a null check, so it has to be set before rows can be tapped.
     */
    public CancelAllSelectedInterface mCancelAllSelectedInterface;//未全选接口
    public OnMyItemClickListener mOnMyItemClickListener;
    /**
     * When true, every row shows its selection image. It changes only through setEditStatus, which
     * also redraws the rows.
     */
    private boolean isEdit = false;
    public MyCollectionAdapter(Context context,List<CollectionListBean.DataBean.ListBean> list){
        mContext = context;
        this.mList = list;
    }

    public void setCancelAllSelectListener(CancelAllSelectedInterface cancelAllSelectedInterface){
        mCancelAllSelectedInterface = cancelAllSelectedInterface;
    }

    public void setOnMyItemClickListener(OnMyItemClickListener itemClick){
        mOnMyItemClickListener = itemClick;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder is built from convertView, so a row may still carry settings from an earlier
        // item. That is why each branch below sets visibility, size, typeface and background
        // explicitly.
        final CommonViewHolder commonViewHolder = CommonViewHolder.creadCommonViewHolder(convertView, parent, R.layout.item_my_collection_list);
        if (isEdit) {
            commonViewHolder.getImageView(R.id.iv_selected).setVisibility(View.VISIBLE);
        }else {
            commonViewHolder.getImageView(R.id.iv_selected).setVisibility(View.GONE);

        }
        // The image follows the bean's stored flag, so a selection survives scrolling and redraws.
        if (mList.get(position).isSelected())
            commonViewHolder.getImageView(R.id.iv_selected).setImageResource(R.drawable.icon_select_s);
        else
            commonViewHolder.getImageView(R.id.iv_selected).setImageResource(R.drawable.icon_select_n);
        Glide.with(mContext)
                .load(mList.get(position).getIcon())
                .into(commonViewHolder.getImageView(R.id.iv_icon));
        commonViewHolder.getTextView(R.id.tv_product_name).setText(mList.get(position).getTitle());
        commonViewHolder.getTextView(R.id.tv_content).setText(mList.get(position).getContent());
        LinearLayout ll_layout = commonViewHolder.getLinearLayout(R.id.ll_type);
        RelativeLayout rl_layout = commonViewHolder.getRelativeLayout(R.id.rl_type);
        TextView tv_discount_price = commonViewHolder.getTextView(R.id.tv_discount_price);
        TextView tv_price = commonViewHolder.getTextView(R.id.tv_price);
        double price = mList.get(position).getPrice();
        // Status 2 is the only case that shows prices; any other status turns the discount-price
        // text into the gray 失效 label. The next four calls undo the label styling that a reused
        // row may still carry.
        if (mList.get(position).getStatus()==2){
            commonViewHolder.getTextView(R.id.tv_discount_price).setTextColor(Color.parseColor("#FF3B30"));
            commonViewHolder.getTextView(R.id.tv_discount_price).setTextSize(16);
            commonViewHolder.getTextView(R.id.tv_discount_price).setTypeface(Typeface.DEFAULT_BOLD);
            commonViewHolder.getTextView(R.id.tv_discount_price).setBackground(null);
            // A gift package value of 1 gives a fixed 44dp label and hides both the discount block
            // and the original price, so only the price is shown.
            if (mList.get(position).getGiftPackage() == 1){
                //礼包优惠
                ViewGroup.LayoutParams layoutParams = ll_layout.getLayoutParams();
                layoutParams.height = CommonUtil.dpToPx(mContext, 44);
                ll_layout.setLayoutParams(layoutParams);
                ll_layout.setVisibility(View.VISIBLE);
                ll_layout.setBackgroundResource(R.drawable.label_spree);
                rl_layout.setVisibility(View.GONE);
                tv_discount_price.setText("¥" + CommonUtil.formatDouble(price + ""));
                tv_price.setVisibility(View.GONE);
            }else {
                //折扣
                ViewGroup.LayoutParams typeParams = ll_layout.getLayoutParams();
                // The height goes back to WRAP_CONTENT because a reused row may still carry the
                // 44dp height set for gift packages.
                typeParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                ll_layout.setLayoutParams(typeParams);
                ll_layout.setBackgroundResource(R.drawable.label_discount_bg);
                if (mList.get(position).getIsDiscount()==1) {
                    double discountPrice = mList.get(position).getDiscountPrice();
                    ll_layout.setVisibility(View.VISIBLE);
                    rl_layout.setVisibility(View.VISIBLE);
                    // setFlags replaces the paint's flags with strike-through plus anti-aliasing,
                    // so the original price is drawn crossed out next to the discounted one.
                    tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tv_price.setText("¥" + CommonUtil.formatDouble(price + ""));
                    tv_price.setVisibility(View.VISIBLE);
                    tv_discount_price.setText("¥" + CommonUtil.formatDouble(discountPrice + ""));
                    // The discount figure comes from BigDecimalUtil.divide of discountPrice by
                    // price. That result goes with 100 to BigDecimalUtil.multiply and is rounded
                    // up by Math.ceil before the second divide with 10; for example, a multiplied
                    // value of 79.2 becomes 80.0 at this point. The formatted result is passed to
                    // setZheKou together with the two digit images and the tv_zhe text.
                    CommonUtil.setZheKou(CommonUtil.DecimalFomatOne(BigDecimalUtil.divide(Math.ceil(BigDecimalUtil.multiply(Double.valueOf(BigDecimalUtil.divide(mList.get(position).getDiscountPrice(), mList.get(position).getPrice())).doubleValue(), 100d)), 10d)), commonViewHolder.getImageView(R.id.iv_discount1), commonViewHolder.getImageView(R.id.iv_discount2), commonViewHolder.getTextView(R.id.tv_zhe));
                }else {
                    // With no discount, only the plain price remains and both the label row and
                    // the original price are hidden.
                    ll_layout.setVisibility(View.GONE);
                    tv_discount_price.setText("¥" + CommonUtil.formatDouble(price + ""));
                    tv_price.setVisibility(View.GONE);
                }
            }
        }else {
            ll_layout.setVisibility(View.GONE);
            commonViewHolder.getTextView(R.id.tv_price).setVisibility(View.GONE);
            commonViewHolder.getTextView(R.id.tv_discount_price).setText("失效");
            commonViewHolder.getTextView(R.id.tv_discount_price).setTextSize(12);
            commonViewHolder.getTextView(R.id.tv_discount_price).setGravity(Gravity.CENTER);
            commonViewHolder.getTextView(R.id.tv_discount_price).setTypeface(Typeface.DEFAULT);
            commonViewHolder.getTextView(R.id.tv_discount_price).setTextColor(Color.parseColor("#FFffff"));
            commonViewHolder.getTextView(R.id.tv_discount_price).setBackgroundResource(R.drawable.shape_round_2dp_gray);
        }
        // The listener captures this bind's position and holder. Because getView sets a new
        // listener on every bind, a recycled row always toggles the item it currently shows.
        commonViewHolder.getImageView(R.id.iv_selected).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = mList.get(position).isSelected();
                // The image is swapped directly instead of calling notifyDataSetChanged, so only
                // this row changes on screen.
                if (isSelected){
                    commonViewHolder.getImageView(R.id.iv_selected).setImageResource(R.drawable.icon_select_n);
                    mList.get(position).setSelected(false);
                }else {
                    commonViewHolder.getImageView(R.id.iv_selected).setImageResource(R.drawable.icon_select_s);
                    mList.get(position).setSelected(true);
                }
                // isAllSelected starts true and turns false at the first unselected bean. For
                // example, with three beans where the second is unselected, the loop stops at the
                // second bean and reports false.
                boolean isAllSelected = true;
                for (CollectionListBean.DataBean.ListBean listBean : mList) {
                    if (!listBean.isSelected()){
                        isAllSelected = false;
                        break;
                    }
                }
                mCancelAllSelectedInterface.cancelAllSelected(isAllSelected,mList);
            }
        });
        commonViewHolder.getLinearLayout(R.id.lin_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This call has no null check either, so setOnMyItemClickListener has to be called
                // before rows can be tapped.
                mOnMyItemClickListener.onclick(view,position);
            }
        });
        return commonViewHolder.convertView;
    }

    /**
     * notifyDataSetChanged makes every visible row rebind, which applies the new isEdit value to
     * its selection image.
     */
    public void setEditStatus(boolean b) {
        isEdit = b;
        notifyDataSetChanged();
    }

    /**
     * 设置取消全选的接口
     */
    public interface CancelAllSelectedInterface{
        /**
         * Receives the live list, so the receiver sees, and can change, the same beans the adapter
         * shows.
         */
        void cancelAllSelected(boolean isAllSelected, List<CollectionListBean.DataBean.ListBean> mList);
    }

    public interface OnMyItemClickListener {
        void onclick(View v, int position);
    }
}
