/*
 * A RecyclerView adapter that lays out "today's selection" goods as tiles a third of the screen
 * wide. Each tile shows an icon, a title and a price block in one of three modes: gift package,
 * discounted, or plain. In discount mode it derives a discount figure from the ratio of discount
 * price to original price and hands it to CommonUtil.setZheKou for the badge views. It also shows
 * a cart-count badge and registers the add-to-cart area as a child click for the host to handle.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.HotSelectedBean;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;

public class TodaySelectAdapter extends BaseQuickAdapter<HotSelectedBean.DataBean.ItemBean, BaseViewHolder> {

    public TodaySelectAdapter(int id) {
        super(id);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotSelectedBean.DataBean.ItemBean item) {
        View itemView=helper.itemView;
        ViewGroup.LayoutParams params = itemView.getLayoutParams();
        // Integer pixel width per tile. For a 1080px screen at density 3, 30dp is 90px, so each
        // tile is (1080-90)/3 = 330px.
        params.width = (ScreenUtils.getScreenWidth()-dp2px(30))/3;
        itemView.setLayoutParams(params);
        ImageView iv_goods = helper.getView(R.id.iv_goods_icon);
        Glide.with(mContext).load(item.getIcon()).into(iv_goods);
        helper.setText(R.id.tv_title,item.getTitle());
        LinearLayout ll_type=helper.getView(R.id.ll_type);
        ImageView iv_0=helper.getView(R.id.iv_discount1);
        ImageView iv_0_1=helper.getView(R.id.iv_discount2);
        RelativeLayout rl_type=helper.getView(R.id.rl_type);
        TextView tv_price=helper.getView(R.id.tv_price);
        TextView tv_zhe = helper.getView(R.id.tv_zhe);
        // setFlags replaces the paint's existing flags, so anti-aliasing is re-added next to the
        // strike-through. The struck price only shows in discount mode.
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG); //中划线
        TextView tv_discount_price=helper.getView(R.id.tv_discount_price);//商品售价
        // Throws NumberFormatException for a non-numeric price.
        double priceTotal=Double.parseDouble(item.getPrice());
        // The gift package check comes first, so a gift item shows the spree label and one price
        // even if it is also flagged as discounted.
        if (item.getGiftPackage() == 1) {
            // The label is forced to 44dp tall in this branch only.
            ViewGroup.LayoutParams lp = ll_type.getLayoutParams();
            lp.height = CommonUtil.dpToPx(mContext, 44);
            ll_type.setLayoutParams(lp);
            ll_type.setVisibility(View.VISIBLE);
            ll_type.setBackgroundResource(R.drawable.label_spree);
            rl_type.setVisibility(View.GONE);
            tv_discount_price.setText("¥"+ CommonUtil.formatDouble(priceTotal+""));
            tv_price.setVisibility(View.GONE);
        } else {
            ll_type.setBackgroundResource(R.drawable.label_discount_bg);
            // Discount mode shows the struck original price, the discounted price and the badge.
            // The plain branch hides both the original price and the label.
            if (item.getIsDiscount()==1) {
                double discountPriceTotal=Double.parseDouble(item.getDiscountPrice());
                //首页特价商品或折扣商品
                ll_type.setVisibility(View.VISIBLE);
                tv_price.setVisibility(View.VISIBLE);//显示售价
                rl_type.setVisibility(View.VISIBLE);//显示rl_type
                tv_price.setText("¥" + CommonUtil.formatDouble(priceTotal + ""));
                double divide = BigDecimalUtil.divide(discountPriceTotal,priceTotal);
                tv_discount_price.setText("¥"+CommonUtil.formatDouble(discountPriceTotal+""));
                // Ratio times 100 is rounded up with Math.ceil, then divided by 10 and formatted
                // to one decimal. For example, 15 over 20 gives 75 and then 7.5; 11 over 15 gives
                // 73.33, which ceils to 74 and then 7.4.
                double divide1 = Math.ceil(BigDecimalUtil.multiply(divide, 100));
                double v = BigDecimalUtil.divide(divide1, 10);
                String s = CommonUtil.DecimalFomatOne(v);
                CommonUtil.setZheKou(s, iv_0, iv_0_1, tv_zhe);
            } else {
                tv_discount_price.setText("¥"+CommonUtil.formatDouble(priceTotal+""));
                tv_price.setVisibility(View.GONE);
                ll_type.setVisibility(View.GONE);
            }
        }
        helper.getView(R.id.ll_add_card);
        //购物车图标显示数量
        if (item.getCartNumber() == 0) {
            helper.setGone(R.id.tv_number,false);
        } else {
            helper.setGone(R.id.tv_number, true);
            helper.setText(R.id.tv_number, "" + item.getCartNumber());
        }
        // Taps on ll_add_card reach the host through the adapter's item-child click listener, not
        // the item click listener.
        helper.addOnClickListener(R.id.ll_add_card);
    }

    /**
     * Converts dp to px using the application density and rounds to nearest. For example, 30dp at
     * density 2.75 gives 82.5 + 0.5, truncated to 83.
     */
    private int dp2px(int dp) {
        float v = FruitsEStoreApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) ((float)dp*v + 0.5f);
    }
}
