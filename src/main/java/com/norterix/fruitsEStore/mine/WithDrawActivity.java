/*
 * Withdraw screen: it loads the available balance, a bank card and the fee rule from the server,
 * lets the user type an amount, shows the fee as they type, and submits the withdrawal after a
 * pay-password dialog. withDrawInit stores the response in mWithDrawInitBean and fills the views
 * through setUpView. The amount TextWatcher keeps mMoney in sync and drives the fee text and the
 * release button. Picking another card goes through ChoseBankCardActivity and comes back through
 * onActivityResult, which updates cardId. withDraw sends cardId, mMoney and the encoded password,
 * and closes the screen with RESULT_OK on success.
 */
package com.norterix.fruitsEStore.mine;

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
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.WithDrawInitBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.widget.PayPasswordDialog;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.DecimalFormat;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WithDrawActivity extends ColoredStatusBarActivity {

    private EditText mEditMoney;
    private TitleView mTitleView;
    private LinearLayout mLlBank;
    private ImageView mIvBank;
    private TextView mTvBankName;
    private TextView mTvBankNo;
    private TextView mTvRelease;
    private TextView mTvMoney;
    private TextView mTvAllget;
    private TextView mTvHandlingFee;
    /**
     * Null until the init request succeeds with non-null data; while it is null, the all-amount
     * button and the fee text do nothing.
     */
    private WithDrawInitBean mWithDrawInitBean;
    /**
     * Card sent with the withdrawal; it stays 0 until the init response or the card chooser sets
     * it.
     */
    private int cardId = 0;
    /**
     * Trimmed amount text, updated by the watcher; while it is empty, a release click does
     * nothing.
     */
    private String mMoney = "";
    private String realName;
    /**
     * Groups thousands and keeps two decimals, e.g. 1234.5 becomes "1,234.50".
     */
    DecimalFormat df = new DecimalFormat("###,##0.00");
    private PayPasswordDialog payDialog;
    private String mPayPassword = "";
    /**
     * Passed to the card chooser so it can mark the current card, and updated from the chooser's
     * result.
     */
    private int mSelectedPostion = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_with_draw;
    }

    @Override
    protected void initView() {
        mLlBank = (LinearLayout) findViewById(R.id.ll_bank);
        mIvBank = (ImageView) findViewById(R.id.iv_bank);
        mTvBankName = (TextView) findViewById(R.id.tv_bank_name);
        mTvBankNo = (TextView) findViewById(R.id.tv_bank_no);
        mTvRelease = (TextView) findViewById(R.id.tv_down);
        mTitleView = (TitleView) findViewById(R.id.title_withdraw);
        mTitleView.setTitle("提现");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvMoney = (TextView) findViewById(R.id.tv_money);
        mTvHandlingFee = (TextView) findViewById(R.id.tv_handling_fee);
        mEditMoney = (EditText) findViewById(R.id.edit_money);
        mTvAllget = (TextView) findViewById(R.id.tv_all_get);
    }

    @Override
    protected void initAction() {
        mTvAllget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the field with the available amount, e.g. 88.5 gives "88.5"; the text
                // watcher then trims it, recomputes the fee and enables the button.
                if (mWithDrawInitBean != null)
                    mEditMoney.setText(mWithDrawInitBean.getData().getAvailableAmount() + "");
            }
        });
        mTvRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens until an amount has been entered.
                if (TextUtils.isEmpty(mMoney))
                    return;
                // A new dialog is built on each click and kept in payDialog so that withDraw's
                // callbacks can dismiss or reset it.
                payDialog = new PayPasswordDialog(WithDrawActivity.this, R.style.mydialog);
                payDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                    @Override
                    public void doConfirm(String msg) {
                        // The typed pay password is passed through CommonUtil.encodeByRsa, and
                        // only that result is sent to the server.
                        String mPasswordEncrypt = CommonUtil.encodeByRsa(msg);
                        withDraw(mPasswordEncrypt);
                    }
                });
                payDialog.show();
            }
        });

        mLlBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WithDrawActivity.this, ChoseBankCardActivity.class);
                intent.putExtra("realName", realName);
                intent.putExtra("isDelete", false);
                intent.putExtra("selectedPosition", mSelectedPostion);
                // Request code 6 is matched in onActivityResult together with result code 33.
                startActivityForResult(intent, 6);
            }
        });
        mEditMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Set in onTextChanged and read in afterTextChanged, which run in that order for each
            // edit.
            boolean deleteLastChar = false; //记录是否需要删除最后一个字符

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().contains(".")) {
                    // Counts the dot plus the digits after it, e.g. "12.345" gives 6 - 2 = 4, so a
                    // third decimal digit marks the last char for removal, while "12.34" gives 3
                    // and is kept.
                    int count2 = s.length() - s.toString().lastIndexOf(".");
                    if (count2 >= 4) {
                        deleteLastChar = true;
                    } else {
                        deleteLastChar = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                if (deleteLastChar) {
                    // setText runs this watcher again, so the nested pass handles the trimmed text
                    // (e.g. "12.34", no deletion) and updates the fee; returning here keeps the
                    // rest from running on the old text.
                    mEditMoney.setText(s.toString().substring(0, s.toString().length() - 1));
                    mEditMoney.setSelection(mEditMoney.getText().length());
                    return;
                }
                if (s.toString().startsWith(".")) {
                    // Turns a leading dot into a valid number, e.g. ".5" becomes "0.5"; the nested
                    // pass started by setText does the rest.
                    mEditMoney.setText("0" + s);
                    mEditMoney.setSelection(mEditMoney.getText().length());
                    return;
                }
                mMoney = s.toString().trim();
                if (!TextUtils.isEmpty(mMoney)) {
                    // Fee type 1 is a rate: amount 100 with fee 0.006 shows a fee of 100 × 0.006 =
                    // 0.6 and a rate of 0.6%; any other type shows serviceFee as a flat amount.
                    if (mWithDrawInitBean != null && mWithDrawInitBean.getData().getServiceFeeType() == 1) {
                        String s1 = "手续费" + CommonUtil.DecimalFomatStr(Double.valueOf(mMoney) * mWithDrawInitBean.getData().getServiceFee()) + "元      按" + mWithDrawInitBean.getData().getServiceFee() * 100 + "%比例收取手续费";
                        mTvHandlingFee.setText(s1);
                    } else if (mWithDrawInitBean != null) {
                        mTvHandlingFee.setText("手续费" + mWithDrawInitBean.getData().getServiceFee() + "元");
                    }
                } else {
                    mTvHandlingFee.setText("手续费0元");
                }
                // The release button is clickable and yellow only while an amount exists.
                if (mMoney.length() > 0) {
                    mTvRelease.setClickable(true);
                    mTvRelease.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
                } else {
                    mTvRelease.setClickable(false);
                    mTvRelease.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
                }
            }
        });
    }

    @Override
    protected void initData() {
        realName = getIntent().getStringExtra("realName");
        withDrawInit();
    }

    /**
     * The request is tied to the activity lifecycle, runs on the io scheduler and delivers on the
     * main thread; a response with null data changes nothing.
     */
    private void withDrawInit() {
        RetrofitFactory.getFactory().createService()
                .withDrawInit()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WithDrawInitBean>() {
                    @Override
                    public void onSuccess(WithDrawInitBean withDrawInitBean) {
                        if (withDrawInitBean.getData() != null) {
                            // setUpView runs before the bean is stored, so the click and text
                            // listeners see the bean only after the views are filled.
                            setUpView(withDrawInitBean);
                            mWithDrawInitBean = withDrawInitBean;
                        }
                    }
                });
    }

    /**
     * Copies the init data into the views; if an amount was typed before the response arrived, the
     * fee is recomputed here with the same type-1 rate rule, shown as a plain product without the
     * rate text.
     */
    private void setUpView(WithDrawInitBean withDrawInitBean) {
        if (withDrawInitBean == null)
            return;
        cardId = withDrawInitBean.getData().getCardId();
        mTvMoney.setText(df.format(withDrawInitBean.getData().getAvailableAmount()));
        mLlBank.setBackgroundResource(CommonUtil.getWithDrawBackground(withDrawInitBean.getData().getBankCode()));
        Glide.with(WithDrawActivity.this)
                .load(CommonUtil.getIcon(withDrawInitBean.getData().getBankCode()))
                .into(mIvBank);
        mTvBankName.setText(withDrawInitBean.getData().getBankName());
        // Only the last four characters of the card number are shown, e.g. a number ending in 1234
        // shows "1234".
        mTvBankNo.setText(withDrawInitBean.getData().getCardNo().substring(withDrawInitBean.getData().getCardNo().length() - 4));
        if (!TextUtils.isEmpty(mMoney)) {
            if (withDrawInitBean.getData().getServiceFeeType() == 1) {
                mTvHandlingFee.setText("手续费" + Double.valueOf(mMoney) * withDrawInitBean.getData().getServiceFee() + "元");
            } else {
                mTvHandlingFee.setText("手续费" + withDrawInitBean.getData().getServiceFee() + "元");
            }
        } else {
            mTvHandlingFee.setText("手续费0元");
        }
    }

    private void withDraw(String mPassword) {
        // The loading indicator is dismissed in both callbacks.
        showLoading();
        RetrofitFactory.getFactory().createService()
                .withDraw(cardId, mMoney, mPassword)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        // On success the dialog closes, RESULT_OK is returned to the caller and
                        // the screen finishes.
                        payDialog.dismiss();
                        ToastUtils.show(WithDrawActivity.this, "申请提现成功，等待后台审核");
                        setResult(RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        // On failure the dialog is not dismissed, and deleteAll is called on it so
                        // the password can be entered again.
                        payDialog.deleteAll();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a chooser result with code 33 changes the card; a cancelled chooser returns
        // RESULT_CANCELED, so the current card stays.
        if (requestCode == 6 && resultCode == 33)
            refreshView(data);
    }

    /**
     * Replaces cardId and the card views with the chosen card's extras, so the next withdrawal
     * uses the new cardId.
     */
    private void refreshView(Intent data) {
        mSelectedPostion = data.getIntExtra("selectedPostion", 0);
        cardId = data.getIntExtra("cardId", 0);
        mLlBank.setBackgroundResource(CommonUtil.getWithDrawBackground(data.getStringExtra("bankCode")));
        Glide.with(WithDrawActivity.this)
                .load(CommonUtil.getIcon(data.getStringExtra("bankCode")))
                .into(mIvBank);
        mTvBankName.setText(data.getStringExtra("bankName"));
        mTvBankNo.setText(data.getStringExtra("bankNo").substring(data.getStringExtra("bankNo").length() - 4));
    }

    /**
     * Reloads the init data on the main thread whenever a RefreshDataEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        withDrawInit();
    }
}
