/*
 * Bottom-sheet dialog that lets the user pick one of four payment methods, shows the amount due
 * and the available balance, and reports the choice through OnPayClickListener. Callers chain
 * setListener and setData before show. onCreate runs on the first show: it formats the stored
 * amounts, registers this dialog as the click handler for every row and preselects balance.
 * onClick keeps one check image visible and payType in step with it, then hands payType to the
 * listener when the pay button or the cancel row is tapped.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.util.CommonUtil;

import java.text.DecimalFormat;

public class PayDialog extends Dialog implements View.OnClickListener {
    private LinearLayout mLlYuE;
    private ImageView mIvType1, mIvType2, mIvType3, mIvType4;
    private LinearLayout mLlAliPay;
    private LinearLayout mLlWeChat;
    private LinearLayout mLlKf;
    private TextView mTvPay;
    private LinearLayout mLlCancel;
    /**
     * Must be set through setListener before the pay button or cancel row is tapped, since onClick
     * calls it on those taps.
     */
    private OnPayClickListener listener;
    public static final int BALANCE_PAY = 1;//余额支付
    public static final int ALI_PAY = 2;//支付宝支付
    public static final int WX_PAY = 3;//微信支付
    public static final int KF_PAY = 4;
    public static final int CANCEL_PAY = 5;//取消支付
    /**
     * Holds one of the constants above; onCreate sets it to BALANCE_PAY, so the starting 0 is only
     * seen before the layout is built.
     */
    private int payType = 0;//支付方式
    private double payMoney = 0;//支付金额
    private double balance = 0;//余额
    private TextView tvBalance, tvPayMoney;
    private Context context;

    public PayDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        this.context = context;
    }

    public PayDialog setListener(OnPayClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Both values are read only in onCreate, so calling this after the dialog has been created
     * leaves the displayed texts unchanged.
     */
    public PayDialog setData(double payMoney, double balance) {
        this.payMoney = payMoney;
        this.balance = balance;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_dialog_layout);
        tvPayMoney = (TextView) findViewById(R.id.tv_pay_money);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        mLlYuE = (LinearLayout) findViewById(R.id.ll_yue);
        mLlAliPay = (LinearLayout) findViewById(R.id.ll_alipay);
        mLlWeChat = (LinearLayout) findViewById(R.id.ll_wechat);
        mLlKf = (LinearLayout) findViewById(R.id.ll_kf);
        mTvPay = (TextView) findViewById(R.id.tv_pay);
        mIvType1 = (ImageView) findViewById(R.id.iv_paytype1);
        mIvType2 = (ImageView) findViewById(R.id.iv_paytype2);
        mIvType3 = (ImageView) findViewById(R.id.iv_paytype3);
        mIvType4 = (ImageView) findViewById(R.id.iv_paytype4);
        mLlCancel = (LinearLayout) findViewById(R.id.ll_cancel);
        mLlYuE.setOnClickListener(this);
        mLlAliPay.setOnClickListener(this);
        mLlWeChat.setOnClickListener(this);
        mLlKf.setOnClickListener(this);
        mTvPay.setOnClickListener(this);
        mLlCancel.setOnClickListener(this);
        // Pads both amounts to two decimals before formatDouble, e.g. 12.5 becomes "12.50" and 3
        // becomes "3.00".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        String payText = decimalFormat.format(payMoney);
        String balanceText = decimalFormat.format(balance);
        tvPayMoney.setText("¥" + CommonUtil.formatDouble(payText + ""));
        tvBalance.setText("可用余额" + CommonUtil.formatDouble(balanceText + "") + "元");
        // Same state as tapping the balance row, so pay has a method even if the user picks
        // nothing.
        mIvType1.setVisibility(View.VISIBLE);
        mIvType2.setVisibility(View.GONE);
        mIvType3.setVisibility(View.GONE);
        mIvType4.setVisibility(View.GONE);
        payType = BALANCE_PAY;
    }

    /**
     * Sizing runs after super.show, which builds the content on first use; the window then spans
     * the full width, wraps its height and sits at the bottom.
     */
    public void show() {
        super.show();
        //设置宽度为屏幕的宽度
        if (getWindow() != null) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            getWindow().setAttributes(layoutParams);
            //设置显示的位置
            getWindow().setGravity(Gravity.BOTTOM);
            // Taps outside the sheet do not dismiss it, leaving the cancel row as the tap-based
            // way to close.
            setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Each method row shows its own check image and hides the other three, so only one method
        // looks selected and payType matches it.
        if (view.getId() == R.id.ll_yue) {
            mIvType1.setVisibility(View.VISIBLE);
            mIvType2.setVisibility(View.GONE);
            mIvType3.setVisibility(View.GONE);
            mIvType4.setVisibility(View.GONE);
            payType = BALANCE_PAY;
        }
        if (view.getId() == R.id.ll_alipay) {
            mIvType1.setVisibility(View.GONE);
            mIvType2.setVisibility(View.VISIBLE);
            mIvType3.setVisibility(View.GONE);
            mIvType4.setVisibility(View.GONE);
            payType = ALI_PAY;
        }
        if (view.getId() == R.id.ll_wechat) {
            mIvType1.setVisibility(View.GONE);
            mIvType2.setVisibility(View.GONE);
            mIvType3.setVisibility(View.VISIBLE);
            mIvType4.setVisibility(View.GONE);
            payType = WX_PAY;
        }
        if (view.getId() == R.id.ll_kf) {
            mIvType1.setVisibility(View.GONE);
            mIvType2.setVisibility(View.GONE);
            mIvType3.setVisibility(View.GONE);
            mIvType4.setVisibility(View.VISIBLE);
            payType = KF_PAY;
        }
        // Reports the current choice but leaves the dialog open; closing it after payment is left
        // to the listener.
        if (view.getId() == R.id.tv_pay) {
            listener.onPayClick(payType);
        }
        if (view.getId() == R.id.ll_cancel) {
            // Replaces the selection with CANCEL_PAY so the listener can tell a cancel from a
            // payment, then the dialog closes itself.
            payType = CANCEL_PAY;
            listener.onPayClick(payType);
            dismiss();
        }
    }

    public interface OnPayClickListener {
        void onPayClick(int payType);
    }
}
