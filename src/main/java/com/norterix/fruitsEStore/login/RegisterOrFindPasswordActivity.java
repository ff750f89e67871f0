/*
 * Runs the screen for the second step of registration or password reset after a phone number and
 * image captcha have been collected. The intent's phone, image-code data and isReset flag pick the
 * mode and decide whether the invite-code row is shown. Every edit in the code and password fields
 * re-runs refreshRegisterStates, which caches the trimmed inputs in fields and turns the submit
 * button on or off. A submit click checks the password rules and then calls register or
 * resetPassword. The send-code button asks for a new SMS code and restarts the countdown that a
 * single main-thread Handler drives.
 */
package com.norterix.fruitsEStore.login;

import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.TransparentActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.KeyBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.widget.DeleteEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RegisterOrFindPasswordActivity extends TransparentActivity implements View.OnClickListener {

    private FrameLayout mBack;
    private TextView mTvMessage, mTvDown, mTvSendCode;
    private EditText mCodeEdit;
    private DeleteEditText mPasswordEdit, mRepasswordEdit;
    /**
     * These are refreshed from the views by refreshRegisterStates and later read by onClick,
     * register and resetPassword, so they hold the trimmed text as of the last edit.
     */
    private String mPhone, mPassword, mRepassword, mCode;
    private String mImageCode;
    private String mImageKey;
    /**
     * Created on the main thread, so every CountRunnable step runs there and may change the
     * send-code button directly.
     */
    private Handler mHandler = new Handler();
    private String publicKey = "";
    private LinearLayout mLlInvite;
    private EditText mInviteEdit;
    private String mInviteCode;
    /**
     * False unless the intent's isReset extra is true, so a missing extra means registration mode.
     */
    private boolean isReset = false;
    private View mView;

    @Override
    protected void initView() {
        mBack = findViewById(R.id.fr_back);
        mTvMessage = findViewById(R.id.tv_phone_message);
        mLlInvite = findViewById(R.id.ll_invite);
        mCodeEdit = findViewById(R.id.et_indentify);
        mPasswordEdit = findViewById(R.id.de_password);
        mRepasswordEdit = findViewById(R.id.de_repassword);
        mTvDown = findViewById(R.id.tv_register_down);
        mTvSendCode = findViewById(R.id.tv_send_code);
        mInviteEdit = findViewById(R.id.et_invite);
        mView = findViewById(R.id.view);
    }

    @Override
    protected void initAction() {
        mPhone = getIntent().getStringExtra("phone");
        mImageCode = getIntent().getStringExtra("imagecode");
        mImageKey = getIntent().getStringExtra("imagekey");
        // In reset mode the invite row and the separator view are hidden, because only register
        // reads the invite code.
        isReset = getIntent().getBooleanExtra("isReset", false);
        if (isReset) {
            mView.setVisibility(View.GONE);
            mLlInvite.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
            mLlInvite.setVisibility(View.VISIBLE);
        }
        // Sixteen characters matches the upper bound checked in onClick, so the length limit in
        // the field and the one in the click check agree.
        mPasswordEdit.setEditTextMaxLength(16);
        mPasswordEdit.setEditTextHint("登录密码由6-16个字母、数字组成");
        mPasswordEdit.setHideEditTextContentState();
        mRepasswordEdit.setEditTextMaxLength(16);
        mRepasswordEdit.setEditTextHint("请再次输入密码");
        mRepasswordEdit.setHideEditTextContentState();
        mBack.setOnClickListener(this);

        mTvSendCode.setOnClickListener(this);
        // The code field is a plain EditText and needs a TextWatcher, while the two password
        // widgets report changes through their own listener; all three paths end in
        // refreshRegisterStates.
        mCodeEdit.addTextChangedListener(registerWatcher);
        mPasswordEdit.setEditTextContentChangedListener(new DeleteEditText.EditTextContentChangedListener() {
            @Override
            public void inputChanged(String content) {
                refreshRegisterStates();
            }
        });
        mRepasswordEdit.setEditTextContentChangedListener(new DeleteEditText.EditTextContentChangedListener() {
            @Override
            public void inputChanged(String content) {
                refreshRegisterStates();
            }
        });
    }

    private TextWatcher registerWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            refreshRegisterStates();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }
    };


    // Enables the submit button only when code and both passwords are filled in
    private void refreshRegisterStates() {
        mCode = mCodeEdit.getText().toString().trim();
        mPassword = mPasswordEdit.getEditTextContent().trim();
        mRepassword = mRepasswordEdit.getEditTextContent().trim();
        // The submit click listener is only attached here, once all three fields are non-empty. By
        // the time onClick sees tv_register_down, mPassword and mRepassword have been assigned and
        // are not null.
        if (mCode.length() > 0 && mPassword.length() > 0 && mRepassword.length() > 0) {
            mTvDown.setEnabled(true);
            mTvDown.setOnClickListener(this);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvDown.setEnabled(false);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }


    @Override
    protected void initData() {
        // The countdown starts as soon as the screen opens, because a code is assumed to have been
        // sent on the previous step; the button stays disabled until it reaches zero.
        mHandler.post(new CountRunnable());
        // Shows the first three and last four characters, for example 13812345678 becomes
        // 138****5678. The substring calls need mPhone to be non-null with at least 11 characters.
        mTvMessage.setText("验证码已发送至" + mPhone.substring(0, 3) + "****" + mPhone.substring(7, 11));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_back:
                finish();
                break;
            case R.id.tv_register_down:
                // Both the length check and the character check show the same hint toast, so the
                // user sees one rule whatever part of it failed.
                if (mPassword.length() < 6 || mPassword.length() > 16) {
                    ToastUtils.show(this, "登录密码由6-16个字母、数字组成");
                    return;
                }
                if (!isLetterDigit(mPassword)) {
                    ToastUtils.show(this, "登录密码由6-16个字母、数字组成");
                    return;
                }
                // The comparison uses the trimmed values, so leading or trailing spaces typed in
                // either field do not cause a mismatch.
                if (!mPassword.equals(mRepassword)) {
                    ToastUtils.show(this, "两次输入的密码不一致,请重新输入");
                    return;
                }
                if(isReset){
                    resetPassword();
                }else {
                    register();
                }
                break;
            case R.id.tv_send_code:
                // Without isReset the code request goes to the registration SMS endpoint,
                // otherwise to the reset one; both pass the image key and code taken from the
                // intent.
                if (!isReset) {
                    getIndentifyCode();
                } else {
                    getResetIndentifyCode();
                }
                break;
            default:
                break;
        }
    }

    private void register() {

        // The invite code is read only at submit time, not cached by the watchers. An empty value
        // or one longer than 10 characters stops the request before the loading indicator appears.
        mInviteCode = mInviteEdit.getText().toString().trim();
        if(TextUtils.isEmpty(mInviteCode)){
            ToastUtils.show(this,"邀请码不能为空");
            return;
        }
        if(mInviteCode.length()>10){
            ToastUtils.show(this,"邀请码最多10位");
            return;
        }
        showLoading();


        // Both passwords go through CommonUtil.encodeByRsa before sending. The request runs on an
        // io thread and reports on the main thread, composed with the base activity's
        // bindToLifecycle.
        RetrofitFactory.getFactory().createService().register(mPhone,
                CommonUtil.encodeByRsa(mPassword),CommonUtil.encodeByRsa(mRepassword),mInviteCode,mCode,"1")
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {

                    @Override
                    public void onSuccess(BaseInfo mInfo) {
                        dismissLoading();
                        ToastUtils.show(RegisterOrFindPasswordActivity.this, "注册成功");
                        // On success the activity closes itself; on failure only the loading
                        // indicator is dismissed and the entered values stay.
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }


    private void getIndentifyCode() {
        showLoading();
        RetrofitFactory.getFactory().createService().sendMessageCode(mPhone, mImageKey, mImageCode).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo mInfo) {
                        ToastUtils.show(RegisterOrFindPasswordActivity.this, mInfo.getMessage());
                        // A fresh CountRunnable starts again from 60. No earlier one is still
                        // posted at this point, because the button can only be clicked after the
                        // previous countdown has re-enabled it.
                        mHandler.post(new CountRunnable());
                        dismissLoading();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    private void getResetIndentifyCode() {
        showLoading();
        RetrofitFactory.getFactory().createService().getResetMessageCode(mPhone, mImageKey, mImageCode).compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo mInfo) {
                        dismissLoading();
                        ToastUtils.show(RegisterOrFindPasswordActivity.this, mInfo.getMessage());
                        mHandler.post(new CountRunnable());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }


    private void getKey() {
        RetrofitFactory.getFactory().createService().getKey().compose(bindToLifecycle()).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KeyBean>() {
                    @Override
                    public void onSuccess(KeyBean mInfo) {
                        publicKey = mInfo.getData().getPubKey();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(RegisterOrFindPasswordActivity.this, e.getMessage());
                    }
                });
    }

    // 60-second countdown shown on the send-code button
    private class CountRunnable implements Runnable {
        /**
         * Each instance counts on its own, so a new countdown always starts from a full 60.
         */
        private int mCount = 60;

        @Override
        public void run() {
            // The count drops before it is shown, so the label goes from 59s down to 1s, and the
            // button is re-enabled on the 60th run, about 59 seconds after the first.
            mCount--;
            if (mCount == 0) {
                mTvSendCode.setText("重新获取");
                mTvSendCode.setEnabled(true);
                return;
            }
            mTvSendCode.setText(mCount + "s");
            mTvSendCode.setEnabled(false);
            // The runnable re-posts itself once a second until the count reaches zero.
            mHandler.postDelayed(this, 1000);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes any pending countdown step, so no runnable touches the button after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }


    private void resetPassword() {
        showLoading();
        // Unlike register, the reset call sends no invite code and no extra flag. Its failure path
        // also shows the error message in a toast.
        RetrofitFactory.getFactory().createService().resetPassword(mPhone,
                CommonUtil.encodeByRsa(mPassword),
                CommonUtil.encodeByRsa(mRepassword), mCode)
                .compose(bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo mInfo) {
                        dismissLoading();
                        ToastUtils.show(RegisterOrFindPasswordActivity.this, mInfo.getMessage());
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(RegisterOrFindPasswordActivity.this, e.getMessage());
                    }
                });
    }

    // True only if the string contains at least one digit and one letter and nothing but ASCII letters and digits
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;
        boolean isLetter = false;
        // Character.isDigit and Character.isLetter also accept non-ASCII characters; the regex
        // below then rejects them. For example, a1 passes, while 123456 and abcdef fail.
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) {
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) {
                isLetter = true;
            }
        }
        return isDigit && isLetter && str.matches("^[a-zA-Z0-9]+$");
    }

}
