/*
 * Binds one of the user's saved cards through an SMS code. It loads the cards into a picker
 * labelled with the bank name and the last four digits. It then sends a code for the chosen card
 * and phone, and submits the code together with the sequence number that the send returned.
 * Choosing a card records its id by position, so the picker labels and mList must stay in the same
 * order. A successful bind opens RechargeActivity with a quick-recharge title and closes this
 * screen.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BankListBean;
import com.norterix.fruitsEStore.data.BindBankBean;
import com.norterix.fruitsEStore.data.CodeBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.PickerPop;
import com.norterix.fruitsEStore.widget.TitleView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 快速绑定银行卡
 */
public class AddFastBankCardActivity extends ColoredStatusBarActivity {

    private TitleView mTitleView;

    private TextView mTvBankCard;
    private EditText mEtPhoneNumber;
    private LinearLayout mLinChoseBank;
    private TextView mTvSendCode;
    private EditText mEtCode;
    private TextView mTvDown;

    private PickerPop mBankPickPop;

    /**
     * Cards from the server, in the same order as the labels in mBankNameList.
     */
    private List<BankListBean.DataBean.ListBean> mList;
    private List<String> mBankNameList = new ArrayList<>();
    /**
     * Id of the picked card, sent with both the code request and the bind; it stays null until a
     * card is chosen.
     */
    private String mBankId;
    /**
     * Sequence number from the last successful code send, which bindCard passes back.
     */
    private String mSeqNo;

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_add_bankcard);
        mTvBankCard = (TextView) findViewById(R.id.edit_bank_card);
        mEtPhoneNumber = (EditText) findViewById(R.id.et_phone_number);
        mLinChoseBank = (LinearLayout) findViewById(R.id.ll_chose_bank);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mTvDown = (TextView) findViewById(R.id.tv_down);
        mTitleView.setTitle("绑定银行卡");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Builds a picker over the still-empty list; getMyBankCard rebuilds it once the cards
        // arrive.
        initBankListDialog();
    }

    @Override
    protected void initAction() {
        mEtPhoneNumber.addTextChangedListener(mTextWatcher);
        mEtCode.addTextChangedListener(mTextWatcher);
        // Only the phone and code fields are watched; picking a card does not re-evaluate the
        // button.
        mLinChoseBank.setOnClickListener(v -> mBankPickPop.show("", getWindow().getDecorView()));
        mTvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode();
            }
        });
        mTvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindCard();
            }
        });
    }


    @Override
    protected void initData() {
        getMyBankCard();
    }

    /**
     * Creates a new picker on every call, replacing the previous one, and wires both selection
     * callbacks.
     */
    private void initBankListDialog() {
        mBankPickPop = new PickerPop(this, "银行卡", mBankNameList);
        mBankPickPop.setOnItemSelectedListener(new PickerPop.OnItemSelectedListener() {
            @Override
            public void onSelected(String selectedItem, int position) {
                // The position indexes mList, which works because the labels were added in the
                // same order as mList.
                mBankId = mList.get(position).getId() + "";
            }

            @Override
            public String onSelected(String item) {
                mTvBankCard.setText(item);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Enables submit only when both the code and the phone are non-empty; the card choice is not
     * part of this check.
     */
    private void refreshStates() {
        String code = mEtCode.getText().toString().trim();
        String phoneNumber = mEtPhoneNumber.getText().toString().trim();
        if (code.length() > 0 && phoneNumber.length() > 0) {
            mTvDown.setEnabled(true);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvDown.setEnabled(false);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            refreshStates();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_fast_bank_card;
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        String phone = mEtPhoneNumber.getText().toString().trim();
        // Validates the phone before any request. The button is disabled up front so repeated taps
        // send no duplicates while the request runs, and it is re-enabled only on failure; on
        // success the countdown takes it over.
        if (CommonUtil.isTelPhoneNumber(phone)) {
            mTvSendCode.setEnabled(false);
            RetrofitFactory.getFactory()
                    .createService()
                    .sendCodeByBank(UserStatus.getSessionId(), UserStatus.getUuid(), mBankId, phone)
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<CodeBean>() {
                        @Override
                        public void onSuccess(CodeBean bean) {
                            // Kept for bindCard, which must echo it back with the code.
                            mSeqNo = bean.getData().getSeqNo();
                            mHandler.post(new CountRunnable());
                            ToastUtils.show(AddFastBankCardActivity.this, "验证码已发送成功,请注意查收");
                        }

                        @Override
                        public void onFail(ApiException e) {
                            super.onFail(e);
                            mTvSendCode.setEnabled(true);
                            ToastUtils.show(AddFastBankCardActivity.this,e.getMessage());
                        }
                    });
        } else {
            ToastUtils.show(this, "请输入正确的手机号");
        }

    }

    /**
     * 绑定银行卡
     */
    private void bindCard() {
        // An empty code stops here; otherwise the bind uses mBankId and mSeqNo as they currently
        // stand.
        String code = mEtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(this, "验证码不能为空");
            return;
        }
        RetrofitFactory.getFactory()
                .createService()
                .bindCard(UserStatus.getSessionId(), UserStatus.getUuid(), mBankId, code, mSeqNo)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BindBankBean>() {
                    @Override
                    public void onSuccess(BindBankBean bean) {
                        ToastUtils.show(AddFastBankCardActivity.this, bean.getMessage());
                        Intent intent = new Intent(AddFastBankCardActivity.this, RechargeActivity.class);
                        intent.putExtra("title", "快捷充值");
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        ToastUtils.show(AddFastBankCardActivity.this,e.getMessage());
                    }
                });
    }

    /**
     * 我的银行卡
     */
    private void getMyBankCard() {
        RetrofitFactory.getFactory()
                .createService()
                .getBankList(UserStatus.getSessionId(),UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BankListBean>() {
                    @Override
                    public void onSuccess(BankListBean bean) {
                        // A null data block leaves the old list and picker untouched.
                        if (bean.getData()!=null){
                            mBankNameList.clear();
                            mList = bean.getData().getList();
                            for (int i=0;i<bean.getData().getList().size();i++){
                                String cardNo = bean.getData().getList().get(i).getCardNo();
                                // The label is the bank name plus the last four characters of the
                                // card number, so a card ending in 1234 shows the bank name
                                // followed by "(尾号1234)". This expects every card number to have
                                // at least four characters.
                                String bankAndNumber = bean.getData().getList().get(i).getBankName()+"(尾号"+cardNo.substring(cardNo.length()-4)+")";
                                mBankNameList.add(bankAndNumber);
                            }
                            // Rebuilds the picker so it is created over the filled list.
                            initBankListDialog();
                        }
                    }
                });
    }

    private Handler mHandler = new Handler();

    /**
     * Same 60-step countdown as the other screen: the label shows 59 down to 1 seconds, then
     * "重新获取" with the button enabled again.
     */
    private class CountRunnable implements Runnable {
        private int mCount = 60;

        @Override
        public void run() {
            mCount -= 1;
            if (mCount == 0) {
                mTvSendCode.setText("重新获取");
                mTvSendCode.setEnabled(true);
            } else {
                mTvSendCode.setText(mCount + "s");
                mTvSendCode.setEnabled(false);
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any pending countdown tick before the views go away.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Reloads the card list whenever a RefreshDataEvent arrives, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        getMyBankCard();
    }
}
