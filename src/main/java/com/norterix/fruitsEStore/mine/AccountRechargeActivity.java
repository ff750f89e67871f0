/*
 * Lets the user enter a wallet recharge amount, pick one of their bank cards, and submit both to
 * the server. Loading the card list fills three parallel lists (card number, display label, id)
 * that share one index, then builds the picker from the labels. Choosing a label looks up its
 * index to set the card id that the recharge request sends. A text watcher keeps the amount to two
 * decimal places, and refreshStates enables the submit button only once both an amount and a bank
 * label are present. initView must run before initAction, which wires listeners onto the views
 * that initView finds.
 */
package com.norterix.fruitsEStore.mine;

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
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.PickerPop;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AccountRechargeActivity extends ColoredStatusBarActivity {

    /**
     * Set in onTextChanged when the amount has three or more characters after its last dot, and
     * read in afterTextChanged to drop the final character.
     */
    boolean deleteLastChar;

    private EditText mRechargeEdit;
    private LinearLayout mLlBank;
    private TitleView mTitleView;
    private TextView mTvBank,mTvDown;

    private PickerPop mBankPickPop;
    /**
     * These three lists are filled in the same loop, so index i refers to the same card in each;
     * the picker shows mBankName, and a selected label's index is used to read the other two.
     */
    private List<String> mBankNumberList = new ArrayList<>();
    private List<String> mBankName = new ArrayList<>();
    private List<Integer> mIdList = new ArrayList<>();

    /**
     * Id of the selected card that the recharge request sends; it stays 0 until a card is picked.
     */
    private int mCardId;
    private String mRechargeNumber;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_account_recharge;
    }

    @Override
    protected void initData() {
        getMyBankCard();
    }

    @Override
    protected void initView() {
        mTitleView = findViewById(R.id.title_recharge);
        mTitleView.setTitle("充值");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRechargeEdit = findViewById(R.id.edit_recharge);
        mLlBank = findViewById(R.id.ll_bank);
        mTvBank = findViewById(R.id.tv_bank);
        mTvDown = findViewById(R.id.tv_down);

    }

    @Override
    protected void initAction() {

        mLlBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker is only built after the card list loads with data, so until then, or
                // if the response has no data, tapping the row does nothing.
                if (mBankPickPop != null) {
                    mBankPickPop.show(null,getWindow().getDecorView());
                }
            }
        });

        mTvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recharge();
            }
        });
        // This runs after setOnClickListener because setting a click listener makes a view
        // clickable again; calling it here starts the button non-clickable while the amount or the
        // bank is empty.
        refreshStates();

        mRechargeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.toString().contains(".")) {

                    // Counts the last dot and everything after it: for "12.345" that is 6 - 2 = 4,
                    // meaning three decimals, so the flag is set; "12.34" gives 5 - 2 = 3 and
                    // clears it.
                    int mContentLength = s.length() - s.toString().lastIndexOf(".");
                    if (mContentLength >= 4) {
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

                    // setText here fires the watcher again on the shortened text, which clears the
                    // flag; setSelection then puts the cursor back at the end.
                    mRechargeEdit.setText(s.toString().substring(0,s.toString().length() - 1));
                    mRechargeEdit.setSelection(mRechargeEdit.getText().length());
                }
                if (s.toString().startsWith(".")) {
                    // A leading dot gets a zero prefix, so ".5" becomes "0.5".
                    mRechargeEdit.setText("0" + s);
                    mRechargeEdit.setSelection(mRechargeEdit.getText().length());
                }
                refreshStates();
            }
        });

    }

    /**
     * 钱包充值
     *
     */
    private void recharge() {
        showLoading();
        // Sends the selected card id and the trimmed amount text; on success only the loading
        // indicator is closed, while a failure also shows the server message.
        RetrofitFactory.getFactory().createService()
                .recharge(mCardId,mRechargeEdit.getText().toString().trim())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo response) {

                        dismissLoading();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(AccountRechargeActivity.this,e.getMessage());
                        dismissLoading();
                    }
                });
    }


    private void initBankListDialog() {

        // Built from mBankName, so the labels must already be filled; it is called from the
        // card-list success handler after the loop.
        mBankPickPop = new PickerPop(this,null,mBankName);

        mBankPickPop.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public String onSelected(String insideValue) {

                if (TextUtils.isEmpty(insideValue)) {
                    return null;
                }
                mTvBank.setText(insideValue);

                // Finds the label's index to read the matching id and card number; if two cards
                // share a label, the first one wins because of the break.
                for (int i = 0; i < mBankName.size(); i++) {
                    if (insideValue.equals(mBankName.get(i))) {
                        mCardId = mIdList.get(i);
                        mRechargeNumber = mBankNumberList.get(i);
                        break;
                    }

                }

                refreshStates();
                return null;
            }
        });

    }

    private void refreshStates () {

        String bankName = mTvBank.getText().toString().trim();
        // Submit needs text in the amount field and a non-blank bank label, which onSelected
        // fills; otherwise the button is made non-clickable and given the not_down background.
        if (mRechargeEdit.length() > 0 && bankName.length() > 0) {
            mTvDown.setClickable(true);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvDown.setClickable(false);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }

    /**
     * 获取我的银行卡
     *
     */
    private void getMyBankCard() {
        // Fetches the user's cards with the session id and uuid; each label is the bank name plus
        // "(尾号" and the last four digits of the card number, so every card number needs at least
        // four characters.
        RetrofitFactory.getFactory().createService()
                .getBankList(1,10, UserStatus.getSessionId(),UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BankListBean>() {
                    @Override
                    public void onSuccess(BankListBean response) {

                        if (response.getData() != null) {

                            for (int i = 0; i < response.getData().getList().size(); i++) {
                                String cardNo = response.getData().getList().get(i).getCardNo();
                                String bankName = response.getData().getList().get(i).getBankName() + "(尾号" + cardNo.substring(cardNo.length() - 4) + ")";
                                mBankNumberList.add(cardNo);
                                mBankName.add(bankName);
                                mIdList.add(response.getData().getList().get(i).getId());
                            }
                            initBankListDialog();
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(AccountRechargeActivity.this,e.getMessage());
                    }
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus (RefreshDataEvent messageEvent) {


    }


}
