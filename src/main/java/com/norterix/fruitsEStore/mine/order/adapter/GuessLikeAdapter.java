/*
 * Shows recommended goods in a BaseQuickAdapter grid or list, choosing one of three price layouts
 * per item. Gift-package items get a tall spree label and one price. Discounted items show the
 * struck-through base price, the discount price and a computed discount label. All other items
 * show only the base price. Taps on the add-to-cart area reach the host through the adapter's
 * child-click listener.
 */
package com.norterix.fruitsEStore.mine.order.adapter;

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

public class GuessLikeAdapter extends BaseQuickAdapter<GoodsRecommendedBean.DataBean.ItemBean,BaseViewHolder> {
    public GuessLikeAdapter() {
        super(R.layout.item_goods_recommended);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsRecommendedBean.DataBean.ItemBean item) {
        ImageView iconImage = helper.getView(R.id.iv_goods_icon);
        Glide.with(mContext).load(item.getIcon()).into(iconImage);

        LinearLayout label_discount = helper.getView(R.id.ll_type);
        ImageView item_label_image = helper.getView(R.id.iv_discount1);
        ImageView item_label_image_sub = helper.getView(R.id.iv_discount2);
        RelativeLayout item_labels_layout = helper.getView(R.id.rl_type);
        TextView item_zhe = helper.getView(R.id.tv_zhe);
        TextView item_price = helper.getView(R.id.tv_price);
        TextView item_now_price = helper.getView(R.id.tv_current_price);
        // The base price; it is either the only price shown or the struck-through original next to
        // the discount price.
        double giftprice = item.getPrice();
        // The gift-package branch wins even if the item is also marked as discounted, and it sets
        // the label height to 44dp.
        if (item.getGiftPackage()==1) {
            ViewGroup.LayoutParams params = label_discount.getLayoutParams();
            params.height = CommonUtil.dpToPx(mContext, 44f);
            label_discount.setLayoutParams(params);

            label_discount.setVisibility(View.VISIBLE);
            label_discount.setBackgroundResource(R.drawable.label_spree);
            item_labels_layout.setVisibility(View.GONE);
            item_now_price.setText("¥" + CommonUtil.formatDouble(giftprice + ""));
            item_price.setVisibility(View.GONE);

        }else{
            label_discount.setBackgroundResource(R.drawable.label_discount_bg);
            if (item.getIsDiscount()==1){
                double nowprice = item.getDiscountPrice();
                ViewGroup.LayoutParams params = label_discount.getLayoutParams();
                params.height = CommonUtil.dpToPx(mContext, 32f);
                label_discount.setLayoutParams(params);
                item_labels_layout.setVisibility(View.VISIBLE);
                // setFlags replaces all paint flags, so anti-aliasing is added back alongside the
                // strike-through.
                item_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
                item_price.setText("¥" + CommonUtil.formatDouble(giftprice + ""));
                item_price.setVisibility(View.VISIBLE);
                item_now_price.setText("¥" + CommonUtil.formatDouble(nowprice + ""));
                label_discount.setVisibility(View.VISIBLE);
                // The discount figure is the price ratio times 100, rounded up, then divided by
                // 10. For example, a price of 20 and a discount price of 15 give 0.75, then 75,
                // then 7.5, and the one-decimal string goes to setZheKou.
                double discountfloat = BigDecimalUtil.divide(nowprice,giftprice);
                double nowfloat = Math.ceil(BigDecimalUtil.multiply(discountfloat,100));
                double discout = BigDecimalUtil.divide(nowfloat,10);
                String discoutstr = CommonUtil.DecimalFomatOne(discout);
                CommonUtil.setZheKou(discoutstr,item_label_image,item_label_image_sub,item_zhe);
            }else{
                item_now_price.setText("¥" + CommonUtil.formatDouble(giftprice + ""));
                item_price.setVisibility(View.GONE);
                label_discount.setVisibility(View.GONE);
            }
        }
        // Title, content, cart badge and the add-to-cart click are bound for every item.
        helper.setText(R.id.tv_content,item.getContent())
                .setText(R.id.tv_title,item.getTitle());
        // setGone's second argument is visibility, so a cart count of zero hides the badge and any
        // other count shows it with the number.
        if (item.getCartNumber()==0){
            helper.setGone(R.id.tv_number,false);
        }else{
            helper.setGone(R.id.tv_number,true);
            helper.setText(R.id.tv_number,item.getCartNumber()+"");
        }
        helper.addOnClickListener(R.id.ll_add_card);
    }
}
