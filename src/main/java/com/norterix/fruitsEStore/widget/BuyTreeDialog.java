/*
 * Shows a bottom-anchored purchase panel for one tree SKU and sends the chosen quantity on to
 * payment. The constructor styles and sizes the window, then finds the views, wires the listeners
 * and fills the price, stock and protocol text, in that order, because the listeners and the data
 * both use the views. The quantity field is the shared state: the plus and minus buttons write to
 * it, and its TextWatcher rolls back values above stock, keeps canBuy and recomputes the pay
 * amount. Confirm needs the agreement checkbox and a non-empty quantity, then opens login or
 * fetches the user's information and starts the payment screen.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.data.TreeDetailBean;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.tree.PayTreeActivity;
import com.norterix.fruitsEStore.tree.TreeWebViewActivity;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BuyTreeDialog extends Dialog {

    private final Context mContext;
    private ImageView mGoodsImg;
    private TextView goodsInfoText;

    private View mMinusCardImg;
    public EditText mNumberText;
    private View mAddCardImg;
    private ImageView mIvAgree;
    /**
     * Stock limit from the SKU, checked by both the watcher and changeCardNumber; if the bean is
     * null it stays 0, so any typed quantity above zero is rolled back.
     */
    private int mReserve;
    private final TreeDetailBean.DataBean mTreeDetailBean;
    private double mPrice;
    private TextView mTvPayAmount;
    private String mTitle;
    private TextView mTvProtocol;
    private final String mSkuId;
    /**
     * Turns false when the watcher sees an empty field or rolls back to an empty value; confirm
     * then shows a toast instead of buying.
     */
    private boolean canBuy = true;
    private String productInfo = "";
    public BuyTreeDialog(@NonNull Context context, TreeDetailBean.DataBean treeDetailBean, String skuId) {
        super(context, R.style.DialogTheme);
        mContext = context;
        this.mTreeDetailBean = treeDetailBean;
        this.mSkuId = skuId;
        requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
        getWindow().setBackgroundDrawable(new ColorDrawable(
                Color.TRANSPARENT));
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width =  WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // Tapping outside does not close the panel, so the close icon is the on-screen way to
        // dismiss it.
        setCanceledOnTouchOutside(false);

        setContentView(R.layout.dialog_buy_tree);
        // Applied after setContentView so the panel spans the full width but only as tall as its
        // content, sitting on the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // initAction and initData both read the fields assigned by initView, so it must run first.
        initView();
        initAction();
        initData();

    }

    private void initView() {
        mAddCardImg = findViewById(R.id.iv_add);
        mMinusCardImg = findViewById(R.id.iv_minus);
        mGoodsImg = findViewById(R.id.iv_goods);
        mIvAgree = findViewById(R.id.iv_agree);
        goodsInfoText = findViewById(R.id.tv_goods_info);
        mNumberText = findViewById(R.id.tv_number);
        mTvPayAmount = findViewById(R.id.tv_pay_amount);
        mTvProtocol = findViewById(R.id.tv_protocol);

    }

    /**
     * Text of the field just before the current edit, captured in beforeTextChanged and written
     * back when the new value exceeds stock.
     */
    private String mBeforeCount;
    /**
     * True while the field is being rolled back to mBeforeCount, so the watcher ignores that write.
     */
    private boolean mRestoring;
    private void initAction() {
        mNumberText.setCursorVisible(false);
        // The cursor stays hidden until the user taps the field.
        mNumberText.setOnClickListener(v -> mNumberText.setCursorVisible(true));
        findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());

        // changeCardNumber treats 0 as decrement and any other value as increment.
        mAddCardImg.setOnClickListener(v -> {changeCardNumber(1);
        });
        mMinusCardImg.setOnClickListener(v -> changeCardNumber(0));
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            if (mIvAgree.isSelected()) {
                if (canBuy){
                    if (UserStatus.isLogin()) {
                        getInfo();
                    } else {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        // Passed to LoginActivity; the purchase is not resumed here after login,
                        // so the user taps confirm again.
                        intent.putExtra("loginFinish",true);
                        mContext.startActivity(intent);
                    }
                }else {
                    ToastUtils.show(mContext,"请输入数量");
                }
            } else {
                ToastUtils.show(mContext, "请先阅读并同意协议!");
            }
        });
        mIvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIvAgree.isSelected()) {
                    mIvAgree.setSelected(false);
                    mIvAgree.setImageResource(R.drawable.radio_n);
                } else {
                    mIvAgree.setSelected(true);
                    mIvAgree.setImageResource(R.drawable.icon_select_s);
                }
            }
        });
        mTvProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext,TreeWebViewActivity.class);
                // The article id is turned into a String by concatenation before being sent to the
                // web view.
                intent.putExtra("articleId",""+mTreeDetailBean.getShopProductProject().getArticleId());
                mContext.startActivity(intent);
            }
        });

        mNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mRestoring) {
                    return;
                }
                mBeforeCount = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mRestoring) {
                    return;
                }
                if (!TextUtils.isEmpty(s.toString())){
                    canBuy = true;
                    int i = CommonUtil.parseQuantity(s.toString());
                    // A parsed 0 is replaced by "1"; that setText re-enters this watcher with "1",
                    // and the branch below also treats i as 1, so the amount shown is the price of
                    // one.
                    if (i == 0){
                        mNumberText.setText("1");
                        mNumberText.setSelection(1);
                    }
                    // Restoring mBeforeCount is ignored by this listener, so the amount for the
                    // earlier value stays on screen.
                    if (mReserve < i){
                        ToastUtils.show(mContext,"数量不能超过库存数量");
                        mRestoring = true;
                        mNumberText.setText(mBeforeCount);
                        mRestoring = false;
                        canBuy = !TextUtils.isEmpty(mBeforeCount);

                        if (!TextUtils.isEmpty(mBeforeCount)){

                            // A restored value of two or more characters gets the cursor one place
                            // before its end, e.g. "12" puts it at 1; a single character gets it
                            // at the end.
                            if (mBeforeCount.length() > 1) {
                                mNumberText.setSelection(mBeforeCount.length() - 1);
                            } else {
                                mNumberText.setSelection(mBeforeCount.length());
                            }

                        }
                    }else {
                        if (i == 0){
                            i = 1;
                        }
                        // Total is unit price times quantity through BigDecimalUtil, e.g. price
                        // 99.5 and quantity 3 give 298.5, then formatted with a currency sign.
                        Double amountDouble = BigDecimalUtil.multiply(mPrice,i);
                        mTvPayAmount.setText("¥" + CommonUtil.formatDouble(""+amountDouble));

                    }
                }else {
                    // An empty field leaves the last shown amount in place and only blocks
                    // confirm.
                    canBuy = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initData() {
        if (null != mTreeDetailBean) {
            mTitle = mTreeDetailBean.getTitle();
            mPrice = mTreeDetailBean.getShopProductSku().getPrice();
            mReserve = mTreeDetailBean.getShopProductSku().getReserve();
            Glide.with(mContext).load(mTreeDetailBean.getIcon()).into(mGoodsImg);
            // Both the unit price and the pay amount start at the single-item price, matching a
            // quantity of 1 until the watcher runs.
            goodsInfoText.setText("¥" + CommonUtil.formatDouble(""+mPrice));
            mTvProtocol.setText(Html.fromHtml("我已阅读并同意"+"<font color='#FFA11B'>"+"《" + mTreeDetailBean.getShopProductProject().getArticleTitle() + "》"+"</font>"));
            mTvPayAmount.setText("¥" +CommonUtil.formatDouble(""+mPrice));
            // Puts the cursor after the first character of the quantity the layout starts with.
            mNumberText.setSelection(1);
        }

    }

    /**
     * Keeps the quantity between 1 and mReserve: minus on "1" toasts and leaves "1"; plus on "5"
     * with stock 5 computes 6, toasts and writes back "5". The setText call triggers the
     * TextWatcher, which updates the pay amount. An empty field is left unchanged.
     */
    private void changeCardNumber(int type) {
        String number = mNumberText.getText().toString();

        if (TextUtils.isEmpty(number)) {
            return;
        } else {
            int count = Integer.parseInt(number);
            if (type == 0) {
                if ("1".equals(number)) {
                    ToastUtils.show(mContext, "不能再少了哦~");
                    number = "1";
                } else {
                    count--;
                    number = String.valueOf(count);
                }
            } else {
                count++;
                if (count > mReserve) {
                    number = String.valueOf(count-1);
                    ToastUtils.show(mContext, "数量不能超过库存数量");
                } else {
                    number = String.valueOf(count);
                }
            }
            mNumberText.setText(number);
            mNumberText.setSelection(number.length());
        }
    }

    /**
     * Callback type whose instance is stored through setOnRealNameInterface.
     */
    public interface OnRealNameInterface{
        void onRelaName();
    }
    public OnRealNameInterface mOnRealNameInterface;
    public void setOnRealNameInterface(OnRealNameInterface onRealNameInterface){
        mOnRealNameInterface = onRealNameInterface;
    }

    /**
     * Requests the user's information with the session id and uuid on the IO scheduler and handles
     * the reply on the main thread. On success it reads the trimmed quantity at that moment and
     * starts PayTreeActivity with it, the SKU id, stock and unit price (both as strings, the price
     * under "amount"), icon and title, then closes the dialog.
     */
    private void getInfo() {
        RetrofitFactory.getFactory().createService().getMyInformation(UserStatus.getSessionId(),UserStatus.getUuid())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyInformationBean>() {
                    @Override
                    public void onSuccess(MyInformationBean bean) {
                        String number = mNumberText.getText().toString().trim();
                        String icon = mTreeDetailBean.getIcon();
                        Intent intent = new Intent(mContext, PayTreeActivity.class);
                        intent.putExtra("myInformationBean", bean);
                        intent.putExtra("number", number);
                        intent.putExtra("skuId",mSkuId);
                        intent.putExtra("reserve",""+mReserve);
                        intent.putExtra("amount",""+mPrice);
                        intent.putExtra("icon",icon);
                        intent.putExtra("title", mTitle);
                        mContext.startActivity(intent);
                        dismiss();
                    }
                });
    }

}
