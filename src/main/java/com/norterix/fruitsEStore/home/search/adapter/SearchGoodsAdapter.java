/*
 * Binds a search result into item_search_goods: the icon through Glide, the title, the content,
 * one of three price layouts and a cart-count badge. Gift-package items get a spree label and a
 * single price; discounted items get the struck-through original, the discount price and a
 * computed discount figure; all other items get only the price.
 */
package com.norterix.fruitsEStore.home.search.adapter;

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
import com.norterix.fruitsEStore.data.SearchResultListBean;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;

public class SearchGoodsAdapter extends BaseQuickAdapter<SearchResultListBean.DataBean.ItemBean, BaseViewHolder> {

    public SearchGoodsAdapter() {
        super(R.layout.item_search_goods);

    }

    @Override
    protected void convert(BaseViewHolder helper, SearchResultListBean.DataBean.ItemBean item) {

        ImageView ivGoodsIcon = helper.getView(R.id.iv_goods_icon);
        Glide.with(mContext).load(item.getIcon()).into(ivGoodsIcon);

        helper.setText(R.id.tv_content,item.getContent()).setText(R.id.tv_title,item.getTitle());

        LinearLayout ll_type = helper.getView(R.id.ll_type);
        ImageView iv_discount1 = helper.getView(R.id.iv_discount1);
        ImageView iv_discount2 = helper.getView(R.id.iv_discount2);

        RelativeLayout rl_type = helper.getView(R.id.rl_type);
        TextView tv_price = helper.getView(R.id.tv_price);
        TextView tv_zhe = helper.getView(R.id.tv_zhe);
        TextView tv_discount_price = helper.getView(R.id.tv_discount_price);

        //原价
        double price = item.getPrice();
        //是否打折狂欢购
        if (item.getGiftPackage() ==1){
            // Gift package: the label area is forced to 44 dp high and given the spree background,
            // the original price goes into tv_discount_price, and the strike-through row is
            // hidden.
            ViewGroup.LayoutParams layoutParams = ll_type.getLayoutParams();
            layoutParams.height = CommonUtil.dpToPx(mContext, 44);
            ll_type.setLayoutParams(layoutParams);
            ll_type.setVisibility(View.VISIBLE);
            ll_type.setBackgroundResource(R.drawable.label_spree);
            tv_discount_price.setText("¥"+ CommonUtil.formatDouble(price+""));
            rl_type.setVisibility(View.GONE);
            tv_price.setVisibility(View.GONE);
        }else {
            ll_type.setBackgroundResource(R.drawable.label_discount_bg);
            //isDiscount是否打折
            if (item.getIsDiscount()==1){
                //折扣价
                String discountPrice = item.getDiscountPrice();
                // Double.parseDouble throws NumberFormatException for text that is not a number
                // and NullPointerException when the string is null.
                double disPrice = Double.parseDouble(discountPrice);

                ll_type.setVisibility(View.VISIBLE);
                rl_type.setVisibility(View.VISIBLE);
                // setFlags replaces all the paint flags, so the original price is drawn with
                // strike-through plus anti-aliasing.
                tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
                tv_price.setText("¥"+ CommonUtil.formatDouble(price+""));
                tv_price.setVisibility(View.VISIBLE);
                tv_discount_price.setText("¥"+ CommonUtil.formatDouble(disPrice+""));

                //折扣 = 向上取整(折扣价/原价*100) / 10
                double divide = BigDecimalUtil.divide(disPrice, price);
                // Worked case with exact division: a price of 10 and a discount price of 7.5 give
                // 0.75, then 75, ceil 75, then 7.5; a ratio of 0.751 gives 75.1, which rounds up
                // to 76 and then 7.6. The result is formatted by DecimalFomatOne and passed to
                // setZheKou with the two discount images and tv_zhe.
                double multiply = BigDecimalUtil.multiply(divide, 100);
                double ceil = Math.ceil(multiply);
                double zhe = BigDecimalUtil.divide(ceil, 10);
                String s = CommonUtil.DecimalFomatOne(zhe);
                CommonUtil.setZheKou(s,iv_discount1,iv_discount2,tv_zhe);
            }else {
                // Not discounted: every discount view is hidden, so a recycled row from a
                // discounted item does not keep them.
                tv_discount_price.setText("¥"+CommonUtil.formatDouble(price+""));
                rl_type.setVisibility(View.GONE);
                tv_price.setVisibility(View.GONE);
                ll_type.setVisibility(View.GONE);
            }
        }

        //购物车右上角数量
        int cartNumber = item.getCartNumber();
        // setGone shows the view when its flag is true, so a zero count hides the badge and any
        // other count shows it as text.
        if (cartNumber==0){
            helper.setGone(R.id.tv_number,false);
        }else {
            helper.setGone(R.id.tv_number,true);
            helper.setText(R.id.tv_number,cartNumber+"");
        }

        // Registers the add-to-cart area for item-child clicks, so those taps reach the adapter's
        // child click listener instead of the row click.
        helper.addOnClickListener(R.id.ll_add_card);

    }
}
