/*
 * Binds one shopping-cart entry per row: a selection icon, and a price area chosen from three
 * layouts (gift package, discounted, plain). It also shows the product image and text, a property
 * summary parsed from a semicolon-separated string, and an editable quantity. convert runs on
 * every bind, and recycled row views keep their earlier state, so each branch sets visibility,
 * text and heights itself. Touches on the quantity go to the OnMyItemClickListener registered
 * through setOnMyItemClickListener. Taps on the selection, minus, plus and property areas are
 * registered as child clicks with the base adapter.
 */
package com.norterix.fruitsEStore.shoppingcart.adapter;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;

public class ShoppingListAdapter2 extends BaseQuickAdapter<ShoppingCartListBean.DataBean.CartListBean, BaseViewHolder> {

    /**
     * Scratch buffer for the multi-property summary. It lives on the adapter rather than in
     * convert, so it is cleared after each use; otherwise text from earlier rows would pile up.
     */
    private String info="";
    public ShoppingListAdapter2(int layoutResId) {
        super(layoutResId);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void convert(BaseViewHolder helper, ShoppingCartListBean.DataBean.CartListBean item) {

        ImageView ivSelect=helper.getView(R.id.iv_select);

        // Both states set an image because a recycled row may still show the other one.
        if(item.isSelected()){
            ivSelect.setImageResource(R.drawable.icon_select_s);
        }else{
            ivSelect.setImageResource(R.drawable.icon_select_n);
        }

        LinearLayout llType=helper.getView(R.id.ll_type);
        TextView tvAmount=helper.getView(R.id.tv_amount);
        TextView tvDiscountAmount=helper.getView(R.id.tv_discount_amount);
        ImageView ivDiscount1=helper.getView(R.id.iv_discount1);
        TextView tvZhe=helper.getView(R.id.tv_zhe);
        ImageView ivDiscount2=helper.getView(R.id.iv_discount2);
        RelativeLayout rlType=helper.getView(R.id.rl_type);
        double price=  item.getPrice();
        // The gift-package flag takes precedence over the discount flag. It gets a taller 44dp
        // label, no struck-out price, and the single price shown in the discount-price view.
        if (item.getGiftPackage()==1){
            ViewGroup.LayoutParams params = llType.getLayoutParams();
            params.height = CommonUtil.dpToPx(mContext, 44);
            llType.setLayoutParams(params);
            llType.setVisibility(View.VISIBLE);
            llType.setBackgroundResource(R.drawable.label_spree);
            rlType.setVisibility(View.GONE);
            tvDiscountAmount.setText("¥" +CommonUtil.formatDouble(price+""));
            tvAmount.setVisibility(View.GONE);
        }else{
            if(item.getIsDiscount()==1){
                double discountPrice=  item.getDiscountPrice();
                llType.setBackgroundResource(R.drawable.label_discount_bg);
                rlType.setVisibility(View.VISIBLE);
                llType.setVisibility(View.VISIBLE);
                // The strike-through flag marks the original price as replaced by the discount
                // price shown next to it.
                tvAmount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                tvAmount.setText( "¥"+CommonUtil.formatDouble(price+""));
                tvAmount.setVisibility(View.VISIBLE);
                tvDiscountAmount.setText("¥" + CommonUtil.formatDouble(discountPrice+""));
                // Ratio of discount price to original price in tenths, rounded up. For example,
                // price 20 and discountPrice 17 give 0.85, then 85, ceil 85, then 8.5. That value
                // is formatted and passed to setZheKou with the two discount images and the text
                // view.
                CommonUtil.setZheKou(CommonUtil.DecimalFomatOne(BigDecimalUtil.divide(Math.ceil(BigDecimalUtil.multiply(Double.valueOf((BigDecimalUtil.divide(discountPrice,price))),100)),10)) ,ivDiscount1,ivDiscount2,tvZhe);
                // The label height is set in both label branches because a recycled row may carry
                // the other branch's height.
                ViewGroup.LayoutParams params = llType.getLayoutParams();
                params.height = CommonUtil.dpToPx(mContext, 32);
                llType.setLayoutParams(params);
            }else{
                tvDiscountAmount.setText("¥" +CommonUtil.formatDouble(price+""));
                tvAmount.setVisibility(View.GONE);
                llType.setVisibility(View.GONE);
            }
        }
        Glide.with(mContext).load(item.getIcon()).into((ImageView) helper.getView(R.id.iv_product));
        helper.setText(R.id.tv_product_name, item.getTitle());
        helper.setText(R.id.tv_product_content, item.getContent());//说明

        if(CommonUtil.isEmpty(item.getContent())){
            helper.getView(R.id.tv_product_content).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.tv_product_content).setVisibility(View.VISIBLE);
        }

        String propValue= item.getPropValue();
        if(!TextUtils.isEmpty(propValue)){
            // Each segment contributes its second colon-separated field followed by ";", so
            // "a:b;c:d" becomes "b;d;". A single pair such as "a:b" takes the else branch and
            // gives "b;".
            if(propValue.contains(";")){
                String []strings=propValue.split(";");
                for (int i=0;i<strings.length;i++){
                    String []strings2=strings[i].split(":");
                    info=info+strings2[1]+";";
                }
                helper.setText(R.id.tv_description, info);//说明
                info="";
            }else{
                String []strings=propValue.split(":");
                helper.setText(R.id.tv_description, strings[1]+";");//说明
            }
            helper.getView(R.id.ll_provalue).setVisibility(View.VISIBLE);
        }else{
            // INVISIBLE rather than GONE keeps the row's layout space for the property area.
            helper.getView(R.id.ll_provalue).setVisibility(View.INVISIBLE);
        }
        final EditText tvNumber=helper.getView(R.id.tv_number);
        // Captured at bind time, so the listener reports the quantity as last bound, not what the
        // user has since typed.
        final String number=item.getCartNumber()+"";
        tvNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                tvNumber.setCursorVisible(true);
                tvNumber.setFocusable(true);
                tvNumber.setFocusableInTouchMode(true);
                // Fires once per gesture, on release. Returning false lets the EditText still
                // handle the touch itself. The listener must be set before the user can touch this
                // field.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mOnMyItemClickListener.onClick(tvNumber,helper.getAdapterPosition(),number);
                }
                return false;

            }
        });
        tvNumber.setText(number);
        // These ids are reported through the base adapter's child-click callback, not through
        // OnMyItemClickListener.
        helper.addOnClickListener(R.id.ll_select)
                .addOnClickListener(R.id.iv_jian)
                .addOnClickListener(R.id.iv_jia)
                .addOnClickListener(R.id.ll_provalue);
    }

    private OnMyItemClickListener mOnMyItemClickListener;

    public void setOnMyItemClickListener(OnMyItemClickListener onMyItemClickListener) {
        mOnMyItemClickListener = onMyItemClickListener;
    }

    /**
     * Receives the quantity field, the row's adapter position at touch time and the quantity
     * string from the last bind.
     */
    public interface OnMyItemClickListener {
        void onClick(EditText tvNumber,int position,String number);
    }
}
