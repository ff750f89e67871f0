/*
 * Lets a logged-in user ask the server for an SMS code to reset the pay password, then submit that
 * code for checking. The phone number passed in the intent is shown masked. The next button is
 * enabled once the code field holds any non-blank text. A successful send starts a 60-second
 * countdown on the send button through the shared Handler. A successful check returns result code
 * 2 to the caller and closes the screen, and a failure of either request only shows the server
 * message as a toast.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ForgetPayPasswordActivity extends ColoredStatusBarActivity implements View.OnClickListener {

    private TitleView mTitleView;
    private TextView mTvSend;
    private String mPhone;
    private TextView mTvPhone;
    private EditText mEditCode;
    private String mCode;
    private TextView mTvNext;
    /**
     * Created on the main thread, so countdown ticks posted here run on the UI thread and may
     * touch views directly.
     */
    private Handler mHandler=new Handler();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_forget_pay_password;
    }

    /**
     * Receives RefreshDataEvent on the main thread but takes no action on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event){

    }

    @Override
    protected void initView() {
        mTitleView=findViewById(R.id.title_forget_pay_password);
        mTitleView.setTitle("忘记支付密码");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTvPhone=findViewById(R.id.tv_phone);
        mEditCode=findViewById(R.id.et_identify);
        mTvSend=findViewById(R.id.tv_get_code);
        mTvNext=findViewById(R.id.tv_down);

    }

    @Override
    protected void initAction() {
        mTvSend.setOnClickListener(this);
        mEditCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimmed so that a code of only spaces counts as empty and keeps the next button
                // disabled.
                mCode=charSequence.toString().trim();
                refreshStates();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Runs on every edit. Any non-empty code enables the next button with the yellow background,
     * and the click listener is attached then. An empty code disables the button and shows the
     * inactive background.
     */
    private void refreshStates(){
        if (mCode.length() > 0) {
            mTvNext.setOnClickListener(this);
            mTvNext.setEnabled(true);
            mTvNext.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvNext.setEnabled(false);
            mTvNext.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }

    @Override
    protected void initData() {
        mPhone=getIntent().getStringExtra("phone");
        // Keeps the first 3 and last 4 characters and masks the middle, e.g. 12345678901 becomes
        // 123****8901.
        mTvPhone.setText(mPhone.substring(0, 3) + "****" + mPhone.substring(mPhone.length() - 4));

    }

    /**
     * 控件点击事件
     */
    @Override
    public void onClick(View view) {
        // Dispatches by view id: the send button requests a code and the next button submits the
        // entered code.
        switch (view.getId()){
            case R.id.tv_get_code://获取验证码
                getSmsCodeForResetPayPwd();
                break;
            case R.id.tv_down://下一步
                indentifyPayPassword();
                break;
        }
    }

    /**
     * 获取短信验证码-重置支付密码
     */
    private void getSmsCodeForResetPayPwd(){
        // The loading indicator is dismissed in both callbacks. The request carries only the
        // session uuid and id, not the displayed phone number.
        showLoading();
        RetrofitFactory.getFactory()
                .createService()
                .getSmsCodeForResetPayPwd(UserStatus.getUuid(),UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        // Starts the countdown at once; the first run decrements 60 to 59 and
                        // shows "59s".
                        mHandler.post(new CountRunnable());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(ForgetPayPasswordActivity.this,e.getMessage());

                    }
                });
    }

    /**
     * 验证忘记支付密码
     */
    private void indentifyPayPassword(){
        showLoading();
        RetrofitFactory.getFactory()
                .createService()
                .checkSmsCodeForResetPayPwd(mCode,UserStatus.getUuid(),UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        Intent intent=new Intent();
                        // Result code 2 with an empty intent tells the calling screen that the
                        // code was accepted.
                        setResult(2,intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(ForgetPayPasswordActivity.this,e.getMessage());
                    }
                });
    }

    /**
     * Each run decrements the count, shows the remaining seconds and reposts itself one second
     * later. When the count reaches 0, the button's text, yellow colour and enabled state are
     * restored instead, so 59 ticks after the first one end the countdown.
     */
    private class CountRunnable implements Runnable {
        private int mCount = 60;

        @Override
        public void run() {
            mCount--;
            if (mCount == 0) {
                mTvSend.setText("获取验证码");
                mTvSend.setTextColor(getResources().getColor(R.color.text_yellow));
                mTvSend.setEnabled(true);
            } else {
                mTvSend.setText(mCount + "s");
                mTvSend.setTextColor(getResources().getColor(R.color.text_gray));
                mTvSend.setEnabled(false);
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so it cannot run against views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
