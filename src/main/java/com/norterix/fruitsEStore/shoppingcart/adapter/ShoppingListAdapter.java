/*
 * Drives the shopping cart list, where each row shows a selection toggle, product details with a
 * gift or discount label, a parsed spec line, and a quantity with minus and plus buttons. The
 * adapter changes only the items' selected flag itself. Quantity changes and spec edits are handed
 * to listeners set by the owner, which receive the goods id, the sku or row id and the position.
 * After each selection tap it reports whether every item is now selected, together with the whole
 * list. Click handlers capture the row position and view holder at bind time.
 */
package com.norterix.fruitsEStore.shoppingcart.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

public class ShoppingListAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShoppingCartListBean.DataBean.CartListBean> mList = new ArrayList<>();

    /**
     * Stores the caller's list reference, so selection changes made here are visible in the
     * caller's list.
     */
    public ShoppingListAdapter(Context context, List<ShoppingCartListBean.DataBean.CartListBean> mList) {
        super();
        this.mContext = context;
        this.mList = mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View converView, ViewGroup parent) {
        CommonViewHolder commonViewHolder = CommonViewHolder.creadCommonViewHolder(converView, parent, R.layout.item_shoppingcart_list);

        // The icon is set from the item's selected flag on every bind because rows are reused.
        if (mList.get(position).isSelected()) {
            commonViewHolder.getImageView(R.id.iv_select).setImageResource(R.drawable.icon_select_s);
        } else {
            commonViewHolder.getImageView(R.id.iv_select).setImageResource(R.drawable.icon_select_n);
        }

        commonViewHolder.getLinearLayout(R.id.ll_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the flag and icon for this row, then scans all items, and isChecked
                // stays true only if none is unselected: with three items of which two were
                // selected, selecting the third reports true and deselecting any reports false.
                boolean isChecked = true;
                if (mList.get(position).isSelected()) {
                    commonViewHolder.getImageView(R.id.iv_select).setImageResource(R.drawable.icon_select_n);
                    mList.get(position).setSelected(false);
                } else {
                    commonViewHolder.getImageView(R.id.iv_select).setImageResource(R.drawable.icon_select_s);
                    mList.get(position).setSelected(true);
                }
                for (ShoppingCartListBean.DataBean.CartListBean item : mList) {
                    if (!item.isSelected()) {
                        isChecked = false;
                        break;
                    }
                }
                // The listener must be set before any selection tap, since it is called directly
                // here.
                mCancelAllSelectedInterface.cancelAllSelected(isChecked, mList);
            }
        });

        LinearLayout ll_type = commonViewHolder.getLinearLayout(R.id.ll_type);
        TextView tv_amount = commonViewHolder.getTextView(R.id.tv_amount);
        TextView tv_discount_amount = commonViewHolder.getTextView(R.id.tv_discount_amount);
        ImageView iv_discount1 = commonViewHolder.getImageView(R.id.iv_discount1);
        TextView tv_zhe = commonViewHolder.getTextView(R.id.tv_zhe);
        ImageView iv_discount2 = commonViewHolder.getImageView(R.id.iv_discount2);
        RelativeLayout rl_type = commonViewHolder.getRelativeLayout(R.id.rl_type);

        double price = mList.get(position).getPrice();
        int giftPackage = mList.get(position).getGiftPackage();
        // Gift packages use the 44 dp spree label, hide the discount badge and the struck-through
        // price, and show the list price in the main amount view.
        if (giftPackage == 1) {
            ViewGroup.LayoutParams layoutParams = ll_type.getLayoutParams();
            layoutParams.height = CommonUtil.dpToPx(mContext, 44);
            ll_type.setLayoutParams(layoutParams);
            ll_type.setVisibility(View.VISIBLE);
            ll_type.setBackgroundResource(R.drawable.label_spree);
            rl_type.setVisibility(View.GONE);
            tv_discount_amount.setText("¥" + CommonUtil.formatDouble("" + price));
            tv_amount.setVisibility(View.GONE);
        } else {
            // Discounted items show the list price struck through and the discount price as the
            // main amount; the badge is the price ratio in tenths rounded up, e.g. 6.66 on 9.99
            // gives about 0.6667, then 66.67, ceil 67, and 6.7.
            if (mList.get(position).getIsDiscount() == 1) {
                double discountPrice = mList.get(position).getDiscountPrice();
                ll_type.setBackgroundResource(R.drawable.label_discount_bg);

                rl_type.setVisibility(View.VISIBLE);
                ll_type.setVisibility(View.VISIBLE);
                //设置中划线
                tv_amount.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                tv_amount.setText("¥" + CommonUtil.formatDouble("" + price));
                tv_amount.setVisibility(View.VISIBLE);
                tv_discount_amount.setText("¥" + CommonUtil.formatDouble("" + discountPrice));

                double div = BigDecimalUtil.divide(discountPrice, price);
                double multiply = BigDecimalUtil.multiply(div, (double) 100);
                Double ceil_discount = Math.ceil(multiply);
                double price_discount = BigDecimalUtil.divide(ceil_discount, (double) 10);
                CommonUtil.setZheKou(CommonUtil.DecimalFomatOne(price_discount), iv_discount1, iv_discount2, tv_zhe);

                // The 32 dp height is reapplied since a recycled row may carry the 44 dp gift
                // height.
                ViewGroup.LayoutParams layoutParams = ll_type.getLayoutParams();
                layoutParams.height = CommonUtil.dpToPx(mContext, 32);
                ll_type.setLayoutParams(layoutParams);
            } else {
                // Items without a discount show only the list price and hide the label strip.
                tv_discount_amount.setText("¥" + CommonUtil.formatDouble("" + price));
                tv_amount.setVisibility(View.GONE);
                ll_type.setVisibility(View.GONE);
            }
        }

        Glide.with(mContext).load(mList.get(position).getIcon()).into(
        commonViewHolder.getImageView(R.id.iv_product));
        commonViewHolder.getTextView(R.id.tv_product_name).setText(mList.get(position).getTitle());
        commonViewHolder.getTextView(R.id.tv_product_content).setText(mList.get(position).getContent());
        // Empty content hides the line and non-empty content shows it again, resetting state left
        // by a reused row.
        if (CommonUtil.isEmpty(mList.get(position).getContent())) {
            commonViewHolder.getTextView(R.id.tv_product_content).setVisibility(View.GONE);
        } else {
            commonViewHolder.getTextView(R.id.tv_product_content).setVisibility(View.VISIBLE);
        }

        String propValue = mList.get(position).getPropValue();
        if (!TextUtils.isEmpty(propValue)) {
            // Spec strings are key:value pairs joined by semicolons; only the values are kept,
            // each followed by a semicolon, so color:red;size:L shows red;L; and a single size:L
            // shows L;.
            if (propValue.contains(";") ) {
                String[] split1 = propValue.split(";");
                for (int i = 0; i < split1.length; i++) {
                    String[] split2 = split1[i].split(":");
                    // The info field collects the values and is cleared right after display so the
                    // next row starts empty.
                    info = info + split2[1] + ";";
                }
                commonViewHolder.getTextView(R.id.tv_description).setText(info);
                info = "";
            } else {
                String[] split1 = propValue.split(":");
                commonViewHolder.getTextView(R.id.tv_description).setText(split1[1]+ ";");
            }
            commonViewHolder.getLinearLayout(R.id.ll_provalue).setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the spec row's space in the layout, unlike GONE.
            commonViewHolder.getLinearLayout(R.id.ll_provalue).setVisibility(View.INVISIBLE);
        }

        TextView tv_number = commonViewHolder.getTextView(R.id.tv_number);
        String number = mList.get(position).getCartNumber() + "";
        tv_number.setCursorVisible(true);
        tv_number.setText(number);
        commonViewHolder.getImageView(R.id.iv_jian).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At quantity 1 the minus tap only shows a minimum-quantity toast; above that it
                // asks the listener to decrease, with isMinus true.
                if (mList.get(position).getCartNumber() == 1) {
                    ToastUtils.show(mContext, "最少购买一件哦");
                } else {
                    mCartNumberListener.cartNumber(true, mList.get(position).getGoodsId(), position, mList.get(position).getSkuId());
                }
            }
        });
        commonViewHolder.getImageView(R.id.iv_jia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus always goes to the listener with isMinus false; the adapter itself never
                // changes the count.
                mCartNumberListener.cartNumber(false, mList.get(position).getGoodsId(), position, mList.get(position).getSkuId());
            }
        });

        // Description and quantity are read once at bind time, so the spec click reports the text
        // shown then, even if the views change later.
        String provalueDescription = commonViewHolder.getTextView(R.id.tv_description).getText().toString();
        String provalueNumber = commonViewHolder.getTextView(R.id.tv_number).getText().toString();
        commonViewHolder.getLinearLayout(R.id.ll_provalue).setOnClickListener(v -> {
            // This callback is skipped when no listener is set.
            if (mProvalueListener != null) {
                mProvalueListener.provalue(mList.get(position).getGoodsId(), mList.get(position).getId(), provalueDescription, provalueNumber);
            }
        });
        return commonViewHolder.convertView;
    }

    private CartNumberListener mCartNumberListener;

    /**
     * Buffer for the spec parsing in getView, shared across rows and reset after each use.
     */
    private String info = "";
    public void setCartNumberListener(CartNumberListener listener) {
        this.mCartNumberListener = listener;
    }

    public interface CartNumberListener {
        /**
         * isMinus is true for a decrease; product_id carries the goods id and skuId the item's
         * sku.
         */
        void cartNumber(boolean isMinus, int product_id, int position, int skuId);
    }

    private ProvalueListener mProvalueListener;

    public void setProvalueListener(ProvalueListener listener) {
        this.mProvalueListener = listener;
    }

    public interface ProvalueListener {
        /**
         * Receives the goods id, the cart row id, and the description and quantity text captured
         * at bind.
         */
        void provalue(int goodsId, int id, String description, String number);
    }

    /**
     * Receives the all-selected state and the list after each selection tap.
     */
    public CancelAllSelectedInterface mCancelAllSelectedInterface;

    public void setCancelAllSelectListener(CancelAllSelectedInterface allSelectListener) {
        this.mCancelAllSelectedInterface = allSelectListener;
    }

    public interface CancelAllSelectedInterface {
        void cancelAllSelected(boolean isChecked, List<ShoppingCartListBean.DataBean.CartListBean> mListBack);
    }
}
