/*
 * Lets the user choose a quantity of one tree item and a payment channel, then submits the order
 * to the server. initView reads the quantity, stock, unit price, title, icon, sku id and a
 * user-information bean from the launching Intent, initAction wires the listeners, and initData
 * fills in the balance, the image and the starting quantity. A TextWatcher on the quantity field
 * keeps the value between 1 and the stock and recomputes the total in mTvPayAmount, and toPay
 * later reads that label back as the amount to pay. Balance payment asks for a password in a
 * dialog first; other channels post at once and open the returned page in a web view, whose result
 * codes come back through onActivityResult.
 */
package com.norterix.fruitsEStore.tree;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BanlancePayBean;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.ForgetPayPasswordActivity;
import com.norterix.fruitsEStore.mine.SetOrChangePayPasswordActivity;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.PayPasswordDialog;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类描述: 果树支付页面 <br/>
 */
public class PayTreeActivity extends ColoredStatusBarActivity implements View.OnClickListener {

    private TitleView mTvTitle;
    private View mAddCardImg;
    private View mMinusCardImg;
    private ImageView mGoodsImg;
    public EditText mNumberText;
    private TextView mTvBalance;
    private TextView mTvPayAmount;
    private LinearLayout mLlYue;
    private LinearLayout mLlAlipay;
    private LinearLayout mLlWeChat;
    private LinearLayout mLlKf;
    private TextView mTvPay;
    private TextView mTvName;
    private ImageView mIvPayType1;
    private ImageView mIvPayType2;
    private ImageView mIvPayType3;
    private ImageView mIvPayType4;
    /**
     * Starting quantity from the Intent; initData calls length() on it, so the launcher must
     * supply it.
     */
    private String mNumber;
    private String mTitle;
    /**
     * Stock limit; it stays 0 when the "reserve" extra is missing or empty, and then both the
     * watcher and changeCardNumber refuse any quantity above 0.
     */
    private int mReserve;
    private String mIcon;
    /**
     * Unit price; 0.0 when the "amount" extra is missing or empty, which makes every total 0.
     */
    private double mPrice;
    /**
     * Field text as it was before the current edit, restored when the new value exceeds stock.
     */
    private String mBeforeCount;
    /**
     * False while the quantity field is empty; check() refuses to pay in that state.
     */
    private boolean canBuy = true;
    /**
     * ll_kf sets 7; toPay and balancePayment treat every value other than 0 as a non-balance
     * channel.
     */
    private int payType = 0; //0为余额，1为微信，2为支付宝
    private String mSkuId;
    private MyInformationBean mMyInformationBean;
    /**
     * Request code for SetOrChangePayPasswordActivity; a result of 1 makes onActivityResult reload
     * the user information.
     */
    private int HasPayPwdCode = 2;
    /**
     * Kept as a field so a failed payment or a finished password reset can clear its input with
     * deleteAll.
     */
    private PayPasswordDialog mPayPasswordDialog;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_tree;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        mNumber = intent.getStringExtra("number");

        String reserve = intent.getStringExtra("reserve");//库存量
        // Integer.parseInt throws NumberFormatException if the extra is not a plain integer.
        if (reserve != null && !TextUtils.isEmpty(reserve)) {
            mReserve = Integer.parseInt(reserve);
        }
        String price = intent.getStringExtra("amount");//单价
        if (price != null && !TextUtils.isEmpty(price)) {
            mPrice = Double.parseDouble(price);
        }

        mTitle = intent.getStringExtra("title");
        mIcon = intent.getStringExtra("icon");
        mSkuId = intent.getStringExtra("skuId");
        // Read by initData and check(), both of which call getData() on it without a null check.
        mMyInformationBean = (MyInformationBean) getIntent().getSerializableExtra("myInformationBean");
        mTvTitle = findViewById(R.id.tv_title);
        mAddCardImg = findViewById(R.id.iv_add);
        mMinusCardImg = findViewById(R.id.iv_minus);
        mGoodsImg = findViewById(R.id.iv_goods);
        mNumberText = findViewById(R.id.tv_number);
        mTvBalance = findViewById(R.id.tv_balance);
        mTvPayAmount = findViewById(R.id.tv_pay_amount);
        mTvName = findViewById(R.id.tv_name);
        mLlYue = findViewById(R.id.ll_yue);
        mLlAlipay = findViewById(R.id.ll_alipay);
        mLlWeChat = findViewById(R.id.ll_wechat);
        mLlKf = findViewById(R.id.ll_kf);
        mTvPay = findViewById(R.id.tv_pay);
        mIvPayType1 = findViewById(R.id.iv_paytype1);
        mIvPayType2 = findViewById(R.id.iv_paytype2);
        mIvPayType3 = findViewById(R.id.iv_paytype3);
        mIvPayType4 = findViewById(R.id.iv_paytype4);

    }

    @Override
    protected void initAction() {
        mTvTitle.setTitle("支付");
        mTvName.setText(mTitle);
        mTvTitle.setLeftIcon(R.drawable.nav_icon_back);
        mTvTitle.setTitleColor(getResources().getColor(R.color.text_black));
        mTvTitle.setBackOnClickListener(view -> finish());
        mLlYue.setOnClickListener(this);
        mLlAlipay.setOnClickListener(this);
        mLlWeChat.setOnClickListener(this);
        mLlKf.setOnClickListener(this);
        mTvPay.setOnClickListener(this);


        // The cursor stays hidden until the field is tapped.
        mNumberText.setCursorVisible(false);
        mNumberText.setOnClickListener(view -> mNumberText.setCursorVisible(true));
        mAddCardImg.setOnClickListener(view -> changeCardNumber(1));
        mMinusCardImg.setOnClickListener(view -> changeCardNumber(0));

        mNumberText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Saved before every edit so that an over-stock value can be reverted to it.
                mBeforeCount = charSequence.toString();
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!TextUtils.isEmpty(charSequence.toString())) {
                    canBuy = true;
                    // Text parseQuantity cannot read, such as "99999999999", is over stock.
                    int editNumber = CommonUtil.parseQuantity(charSequence.toString());
                    // A parsed quantity of 0 is replaced with "1"; that setText fires this watcher
                    // again, which then computes the total for 1.
                    if (editNumber == 0) {
                        mNumberText.setText("1");
                        mNumberText.setSelection(1);
                        return;
                    }
                    // Example: with stock 5 and text "3", typing "8" gives "38", so the field
                    // reverts to "3". beforeCount is copied to a local first because the setText
                    // fires beforeTextChanged again and overwrites mBeforeCount with the rejected
                    // text.
                    if (mReserve < editNumber) {
                        ToastUtils.show(PayTreeActivity.this, "数量不能超过库存数量");
                        String beforeCount = mBeforeCount;
                        mNumberText.setText(beforeCount);
                        if (beforeCount.length() > 1) {
                            mNumberText.setSelection(beforeCount.length() - 1);
                        } else {
                            mNumberText.setSelection(beforeCount.length());
                        }

                    } else {
                        // Example: price 12.5 and quantity 3 give 37.5, shown after "¥"; toPay
                        // strips that sign to read the amount back.
                        Double paySum = BigDecimalUtil.multiply(mPrice, editNumber);
                        mTvPayAmount.setText("¥" + CommonUtil.formatDouble(paySum + ""));
                    }
                } else {
                    // An empty field only blocks buying; the total label keeps its last value.
                    canBuy = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    protected void initData() {
        mTvBalance.setText("可用余额" + CommonUtil.formatDouble(mMyInformationBean.getData().getBalanceAmount() + "") + "元");
        Glide.with(this).load(mIcon).into(mGoodsImg);
        // This setText fires the watcher, so the total is computed for the starting quantity.
        mNumberText.setText(mNumber);
        mNumberText.setSelection(mNumber.length());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }

    /**
     * Reloads the user information so that check() sees the new pay-password state after setup.
     * bindToLifecycle ties the request to this activity's lifecycle; only success is handled here,
     * and failures go to BaseObserver.
     */
    private void getInfo() {
        RetrofitFactory.getFactory().createService()
                .getMyInformation(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyInformationBean>() {
                    @Override
                    public void onSuccess(MyInformationBean myInformationBean) {
                        mMyInformationBean = myInformationBean;
                    }
                });
    }

    /**
     * symbol 0 lowers the count by one but not below 1; any other value raises it by one, but not
     * past mReserve. An empty field counts as 0. setText triggers the watcher, which
     * updates the total.
     */
    private void changeCardNumber(int symbol) {
        String CountStr = mNumberText.getText().toString();
        String total;
        // An empty field counts as 0, so "plus" on an empty field with stock of at least 1 gives
        // 1.
        int count = TextUtils.isEmpty(CountStr) ? 0 : Integer.parseInt(CountStr);
        if (symbol == 0) {
            //数量为1时不再减少
            total = "1";
            if (count > 1) {
                total = String.valueOf(count - 1);
            }
        } else {
            // Example: with stock 5, a count of 5 stays 5 and shows the stock toast, while a count
            // of 4 becomes 5.
            if (count + 1 > mReserve) {
                total = String.valueOf(count);
                ToastUtils.show(PayTreeActivity.this, "数量不能超过库存数量");
            } else {
                total = String.valueOf(count + 1);
            }
        }

        // The watcher runs even when the text is unchanged, so the total is always refreshed.
        mNumberText.setText(total);
        mNumberText.setSelection(total.length());

    }

    @Override
    public void onClick(View view) {
        // Each of the four channel rows sets payType and shows only its own check mark. ll_wechat
        // shows mIvPayType3 and ll_alipay shows mIvPayType2, so the image numbers do not follow
        // payType.
        switch (view.getId()) {
            case R.id.ll_yue:
                payType = 0;
                mIvPayType1.setVisibility(View.VISIBLE);
                mIvPayType2.setVisibility(View.GONE);
                mIvPayType3.setVisibility(View.GONE);
                mIvPayType4.setVisibility(View.GONE);

                break;
            case R.id.ll_wechat:
                payType = 1;
                mIvPayType1.setVisibility(View.GONE);
                mIvPayType2.setVisibility(View.GONE);
                mIvPayType3.setVisibility(View.VISIBLE);
                mIvPayType4.setVisibility(View.GONE);

                break;
            case R.id.ll_alipay:
                payType = 2;
                mIvPayType1.setVisibility(View.GONE);
                mIvPayType2.setVisibility(View.VISIBLE);
                mIvPayType3.setVisibility(View.GONE);
                mIvPayType4.setVisibility(View.GONE);

                break;
            case R.id.ll_kf:
                payType = 7;
                mIvPayType1.setVisibility(View.GONE);
                mIvPayType2.setVisibility(View.GONE);
                mIvPayType3.setVisibility(View.GONE);
                mIvPayType4.setVisibility(View.VISIBLE);

                break;
            case R.id.tv_pay:
                check();

                break;
        }
    }

    /**
     * Balance payment needs a pay password; without one, the setup screen opens under
     * HasPayPwdCode. Channel 2, and every value other than 0 and 1 (such as 7), goes straight to
     * toPay.
     */
    private void check() {
        if (canBuy) {
            switch (payType) {
                case 0:
                    if (mMyInformationBean.getData().isHavePayPwd()) {
                        toPay();
                    } else {
                        ToastUtils.show(PayTreeActivity.this, "请先设置支付密码");
                        startActivityForResult(new Intent(this, SetOrChangePayPasswordActivity.class), HasPayPwdCode);
                    }
                    break;
                case 1:

                    break;

                case 2:
                    toPay();
                    break;
                default:
                    toPay();
            }
        } else {
            ToastUtils.show(PayTreeActivity.this, "请输入数量");
        }
    }

    /**
     * The quantity is sent as the trimmed field text.
     */
    private void toPay() {
        String number = mNumberText.getText().toString().trim();
        if (payType != 0) {
            balancePayment(mSkuId, number, payType, "");
        } else {
            // The amount is read back from the label the watcher filled, with "¥" removed, rather
            // than recomputed.
            String amount = mTvPayAmount.getText().toString().trim().replace("¥", "");
            // Example: a balance of 30 against an amount of 37.5 shows the insufficient-balance
            // toast and no dialog.
            if (mMyInformationBean.getData().getBalanceAmount() >= Double.parseDouble(amount)) {
                mPayPasswordDialog = new PayPasswordDialog(this, R.style.DialogTheme);
                mPayPasswordDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                    @Override
                    public void doConfirm(String et_password) {
                        // The password is RSA-encoded with CommonUtil.encodeByRsa before sending;
                        // the dialog stays open, so a failure can clear it.
                        balancePayment(mSkuId, number, payType, CommonUtil.encodeByRsa(et_password));
                    }
                });
                mPayPasswordDialog.setForgetClick(new PayPasswordDialog.ForgetClick() {
                    @Override
                    public void onForget() {
                        Intent intent = new Intent(PayTreeActivity.this, ForgetPayPasswordActivity.class);
                        intent.putExtra("phone", UserStatus.getPhone());
                        // Request code 9: a result of 2 makes onActivityResult open the password
                        // screen in forget mode.
                        startActivityForResult(intent, 9);
                    }
                });
                mPayPasswordDialog.show();
            } else {
                ToastUtils.show(PayTreeActivity.this, "账户余额不足,请先充值");
            }
        }
    }


    /**
     * 果树消费
     */
    private void balancePayment(String skuId, String number, int type, String payPwd) {
        // One endpoint serves every channel; payPwd is empty for non-balance channels.
        RetrofitFactory.getFactory().createService()
                .balanceTreePayment(UserStatus.getUuid(), UserStatus.getSessionId(), skuId, type, number, payPwd)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BanlancePayBean>() {
                    @Override
                    public void onSuccess(BanlancePayBean mBanlancePayBean) {
                        // For balance, the response data is an order uuid that goes to
                        // TreePayResultActivity, and this screen closes. Otherwise the data is
                        // HTML shown in ProgressWebViewActivity under request code 2, together
                        // with the success URL used to spot completion.
                        if (type == 0) {
                            Intent intent = new Intent(PayTreeActivity.this, TreePayResultActivity.class);
                            intent.putExtra("orderUuid", mBanlancePayBean.getData());
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(PayTreeActivity.this, ProgressWebViewActivity.class);
                            intent.putExtra("html", mBanlancePayBean.getData());
                            intent.putExtra("isShowTitle", false);//是否显示标题栏
                            intent.putExtra("success_url", UserStatus.getSuccessUrl());//成功的网址判断
                            startActivityForResult(intent, 2);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Clears the entered digits so the user can retry; the dialog is null if
                        // only non-balance payments were made.
                        if (mPayPasswordDialog != null) {
                            mPayPasswordDialog.deleteAll();
                        }
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // HasPayPwdCode is 2, the same code the web view uses, so a web view result of 1 also
        // lands here and reloads the information. The other branches are: 9/2 opens password reset
        // under code 1, 1/1 clears the dialog, 2/2 shows the result screen and closes, and 2/3
        // just closes.
        if (requestCode == HasPayPwdCode && resultCode == 1) {
            getInfo();

        } else if (requestCode == 9 && resultCode == 2) {
            Intent intent = new Intent(this, SetOrChangePayPasswordActivity.class);
            intent.putExtra("isSet", false);
            intent.putExtra("isForget", true);
            startActivityForResult(intent, 1);
        } else if (requestCode == 1 && resultCode == 1) {
            if (mPayPasswordDialog != null) {
                mPayPasswordDialog.deleteAll();
            }
        } else if (requestCode == 2 && resultCode == 2) {
            startActivity(new Intent(this, TreePayResultActivity.class));
            finish();
        } else if (requestCode == 2 && resultCode == 3) {
            finish();
        }
    }


}
