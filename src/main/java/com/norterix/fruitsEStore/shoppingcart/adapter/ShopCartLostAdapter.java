/*
 * Binds rows for lost cart items, showing the title, content, icon and a gift or discount label,
 * with no prices or controls. The owner sets a position through setDataSize, and the row at that
 * adapter position hides its bottom divider while all others show it.
 */
package com.norterix.fruitsEStore.shoppingcart.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;

public class ShopCartLostAdapter extends BaseQuickAdapter<ShoppingCartListBean.DataBean.LoseListBean, BaseViewHolder> {
    /**
     * Adapter position whose divider is hidden; stays 0 until setDataSize is called.
     */
    private int size;

    public ShopCartLostAdapter() {
        super(R.layout.item_shopping_list_foot);
    }

    public void setDataSize(int size) {
        this.size = size;
    }

    @Override
    protected void convert(BaseViewHolder helper, ShoppingCartListBean.DataBean.LoseListBean item) {
        // setGone with false hides the divider; rows are recycled, so both branches set it.
        if (helper.getAdapterPosition() == size) {
            helper.setGone(R.id.bottom_line, false);
        } else {
            helper.setGone(R.id.bottom_line, true);
        }
        //商品标题
        helper.setText(R.id.tv_lost_product_name, item.getTitle());
        helper.setText(R.id.tv_lost_product_content, item.getContent());

        LinearLayout ll_type = helper.getView(R.id.ll_type);
        ImageView iv_discount1 = helper.getView(R.id.iv_discount1);
        ImageView iv_discount2 = helper.getView(R.id.iv_discount2);
        RelativeLayout rl_type = helper.getView(R.id.rl_type);
        TextView tv_zhe = helper.getView(R.id.tv_zhe);

        //商品图片
        ImageView iv_product =helper.getView(R.id.iv_product);
        // Loads through the application context, so the image request follows the application's
        // lifecycle rather than a screen's.
        Glide.with(FruitsEStoreApplication.mApplication).load(item.getIcon()).into(iv_product);

        // Gift packages get the 44 dp spree label without the discount badge; the height is set
        // each time because a recycled row may still hold the 32 dp discount height.
        if (item.getGiftPackage() == 1) {
            ViewGroup.LayoutParams layoutParams = ll_type.getLayoutParams();
            layoutParams.height = CommonUtil.dpToPx(mContext, 44);
            ll_type.setLayoutParams(layoutParams);
            ll_type.setVisibility(View.VISIBLE);
            ll_type.setBackgroundResource(R.drawable.label_spree);
            rl_type.setVisibility(View.GONE);
        } else {
            ll_type.setBackgroundResource(R.drawable.label_discount_bg);

            // The badge area is shown before the discount check; when the item is not discounted
            // the whole label strip is hidden anyway.
            rl_type.setVisibility(View.VISIBLE);
            if (item.getIsDiscount() == 1) {
                ViewGroup.LayoutParams layoutParams = ll_type.getLayoutParams();
                layoutParams.height = CommonUtil.dpToPx(mContext, 32);
                ll_type.setLayoutParams(layoutParams);
                ll_type.setVisibility(View.VISIBLE);
                // The badge value is discounted price over list price in tenths, rounded up: 8 on
                // 10 gives 0.8, then 80, 80 after ceil, then 8.0, which is formatted to one
                // decimal before setZheKou.
                double div = BigDecimalUtil.divide(item.getDiscountPrice(), item.getPrice());
                double multiply = BigDecimalUtil.multiply(div, (double) 100);
                Double ceil_discount = Math.ceil(multiply);
                double price_discount = BigDecimalUtil.divide(ceil_discount, (double) 10);
                CommonUtil.setZheKou(CommonUtil.DecimalFomatOne(price_discount), iv_discount1, iv_discount2, tv_zhe);
            } else {
                ll_type.setVisibility(View.GONE);
            }
        }

    }
}
