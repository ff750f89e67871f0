package com.norterix.fruitsEStore.sort.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.HotGoodsBean;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.GlideUtils;

/**
 * Goods column of the sort screen. A row with nothing in the cart shows the add button
 * (ll_add_card); otherwise minus, the count (tv_cartNumber) and plus. These go to the child-click
 * listener. Touching the count makes it editable and tells OnMyItemClickListener the row and its
 * count before editing; the owner reads the new count when the keyboard closes.
 */
public class SortRightAdapter extends BaseQuickAdapter<HotGoodsBean.DataBean.ItemBean, BaseViewHolder> {

    private OnMyItemClickListener mOnMyItemClickListener;

    public SortRightAdapter() {
        super(R.layout.item_sort_right);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(final BaseViewHolder helper, HotGoodsBean.DataBean.ItemBean item) {
        GlideUtils.loadUrl(mContext, item.getIcon(), (ImageView) helper.getView(R.id.iv_goods));
        helper.setText(R.id.tv_title, item.getTitle());
        helper.setText(R.id.tv_content, item.getContent());

        TextView tvPrice = (TextView) helper.getView(R.id.tv_price);
        TextView tvDiscountPrice = (TextView) helper.getView(R.id.tv_discount_price);
        // A gift package never shows a discount, as on the home screen.
        if (item.getGiftPackage() != 1 && item.getIsDiscount() == 1) {
            tvDiscountPrice.setText("¥" + CommonUtil.formatDouble(item.getDiscountPrice()));
            tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvPrice.setText("¥" + CommonUtil.formatDouble(item.getPrice()));
            tvPrice.setVisibility(View.VISIBLE);
        } else {
            tvDiscountPrice.setText("¥" + CommonUtil.formatDouble(item.getPrice()));
            tvPrice.setVisibility(View.INVISIBLE);
        }

        final EditText etNumber = (EditText) helper.getView(R.id.tv_cartNumber);
        final String number = item.getCartNumber() + "";
        if (item.getCartNumber() == 0) {
            helper.getView(R.id.ll_add_card).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_change_number).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.ll_add_card).setVisibility(View.GONE);
            helper.getView(R.id.ll_change_number).setVisibility(View.VISIBLE);
        }
        etNumber.setText(number);
        etNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    etNumber.setFocusable(true);
                    etNumber.setFocusableInTouchMode(true);
                    etNumber.setCursorVisible(true);
                    if (mOnMyItemClickListener != null) {
                        mOnMyItemClickListener.onClick(helper.getAdapterPosition(), number);
                    }
                }
                // The EditText still handles the touch, which focuses it and opens the keyboard.
                return false;
            }
        });

        helper.addOnClickListener(R.id.ll_add_card)
                .addOnClickListener(R.id.iv_add_card)
                .addOnClickListener(R.id.iv_minus_card);
    }

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        mOnMyItemClickListener = onMyItemClickListener;
    }

    public interface OnMyItemClickListener {
        void onClick(int position, String number);
    }
}
