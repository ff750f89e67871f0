/*
 * Binds one recommended-goods row per item in a BaseQuickAdapter list. It loads the icon and picks
 * one of three label layouts: gift package, discount, or plain price. It then fills the title and
 * content and shows how many of the item are already in the cart. The chosen label decides which
 * price views are visible and how tall the label strip is, and each branch sets the views it
 * relies on because rows are recycled. Taps on the add-to-cart area go to the library's
 * child-click listener instead of being handled here.
 */
package com.norterix.fruitsEStore.shoppingcart.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.GoodsRecommendedBean;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;

public class GoodsReCommendedAdapter extends BaseQuickAdapter<GoodsRecommendedBean.DataBean.ItemBean, BaseViewHolder> {
    /**
     * Uses item_goods_recommended as the only row layout; items are supplied later through the
     * library's data methods.
     */
    public GoodsReCommendedAdapter() {
        super(R.layout.item_goods_recommended);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecommendedBean.DataBean.ItemBean item) {
        ImageView iv_goods_icon = helper.getView(R.id.iv_goods_icon);
        Glide.with(mContext).load(item.getIcon()).into(iv_goods_icon);

        LinearLayout ll_type = helper.getView(R.id.ll_type);
        ImageView iv_discount1 = helper.getView(R.id.iv_discount1);
        ImageView iv_discount2 = helper.getView(R.id.iv_discount2);
        RelativeLayout rl_type = helper.getView(R.id.rl_type);
        TextView tv_zhe = helper.getView(R.id.tv_zhe);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_current_price = helper.getView(R.id.tv_current_price);
        double price = item.getPrice();
        // A gift package (flag 1) gets the 44 dp spree label with the discount badge hidden and
        // only the list price shown; the height is set explicitly because a recycled row may still
        // carry the 32 dp height from a discount row.
        if (item.getGiftPackage() == 1) {
            ViewGroup.LayoutParams layoutParams = ll_type.getLayoutParams();
            layoutParams.height = CommonUtil.dpToPx(mContext, 44);
            ll_type.setLayoutParams(layoutParams);
            ll_type.setVisibility(View.VISIBLE);
            ll_type.setBackgroundResource(R.drawable.label_spree);
            rl_type.setVisibility(View.GONE);
            tv_current_price.setText("¥" + CommonUtil.formatDouble("" + price));
            tv_price.setVisibility(View.GONE);
        } else {
            ll_type.setBackgroundResource(R.drawable.label_discount_bg);
            // Discount rows show the list price struck through beside the discounted price, plus a
            // badge whose value is the discount-to-price ratio in tenths, rounded up: 6.66 on 9.99
            // gives a quotient near 0.6667, 66.67 after multiplying by 100, 67 after ceil and 6.7
            // after dividing by 10.
            if (item.getIsDiscount() == 1) {
                double discountPrice = item.getDiscountPrice();
                ViewGroup.LayoutParams layoutParams = ll_type.getLayoutParams();
                layoutParams.height = CommonUtil.dpToPx(mContext, 32);
                ll_type.setLayoutParams(layoutParams);
                rl_type.setVisibility(View.VISIBLE);
                ll_type.setVisibility(View.VISIBLE);
                //设置中划线
                tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                tv_price.setText("¥" + CommonUtil.formatDouble("" + price));
                tv_price.setVisibility(View.VISIBLE);
                tv_current_price.setText("¥" + CommonUtil.formatDouble("" + discountPrice));

                ll_type.setVisibility(View.VISIBLE);
                double div = BigDecimalUtil.divide(discountPrice, price);
                double multiply = BigDecimalUtil.multiply(div, (double) 100);
                Double ceil_discount = Math.ceil(multiply);
                double price_discount = BigDecimalUtil.divide(ceil_discount, (double) 10);
                CommonUtil.setZheKou(CommonUtil.DecimalFomatOne(price_discount), iv_discount1, iv_discount2, tv_zhe);
            } else {
                // Plain rows show only the list price and hide the label strip entirely.
                tv_current_price.setText("¥" + CommonUtil.formatDouble("" + price));
                tv_price.setVisibility(View.GONE);
                ll_type.setVisibility(View.GONE);
            }
        }


        //商品标题
        if (item.getContent() != null) {
            // A null content or title becomes an empty string so a recycled row never keeps the
            // previous item's text.
            helper.setText(R.id.tv_content, item.getContent());
        } else {
            helper.setText(R.id.tv_content, "");
        }
        if (item.getTitle() != null) {
            helper.setText(R.id.tv_title, item.getTitle());
        } else {
            helper.setText(R.id.tv_title, "");
        }

        // setGone(id, false) hides the view, so a zero cart count removes the count badge and any
        // other count is shown as its number.
        if (item.getCartNumber() == 0) {
            helper.setGone(R.id.tv_number, false);
        } else {
            helper.setGone(R.id.tv_number, true);
            helper.setText(R.id.tv_number, "" + item.getCartNumber());
        }

        // Registers the add-to-cart area for the adapter's item-child click callback, which
        // receives the tapped view and its position.
        helper.addOnClickListener(R.id.ll_add_card);
    }
}
