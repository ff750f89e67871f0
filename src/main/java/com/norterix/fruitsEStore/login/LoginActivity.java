/*
 * Provides the phone-and-password login screen. On creation it posts a BeingLoggedEvent and reads
 * the loginFinish extra. The login button is enabled only for a non-empty phone and a password
 * longer than five characters, both trimmed. Login sends the phone with the password encoded by
 * CommonUtil.encodeByRsa. On success it stores the uuid, session id, login flag and phone in
 * UserStatus, then either just closes when loginFinish is set or opens MainActivity. Links lead to
 * the forgot-password and register screens.
 */
package com.norterix.fruitsEStore.login;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.TransparentActivity;
import com.norterix.fruitsEStore.data.KeyBean;
import com.norterix.fruitsEStore.data.LoginBean;
import com.norterix.fruitsEStore.event.BeingLoggedEvent;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.DeleteEditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends TransparentActivity implements View.OnClickListener {

    private FrameLayout mBack;
    private DeleteEditText mPhoneEdit;
    private DeleteEditText mPasswordEdit;
    private TextView mTvDown;
    private TextView mTvForget;
    private TextView mTvRegister;
    private String mPhone;
    private String mPassword;


    /**
     * Written by getKey's success callback with the public key from the server.
     */
    private String publicKey = "";
    /**
     * When true, a successful login only closes this screen and returns to the caller. When false
     * (the default if the extra is absent), it opens MainActivity first.
     */
    private boolean mLoginFinish;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // Posted on every creation, before the views are bound.
        EventBus.getDefault().post(new BeingLoggedEvent());
        mLoginFinish = getIntent().getBooleanExtra("loginFinish", false);

        mBack = findViewById(R.id.fr_back);
        mPhoneEdit = findViewById(R.id.de_phone);
        mPasswordEdit = findViewById(R.id.de_password);
        mTvDown = findViewById(R.id.tv_down);
        mTvForget = findViewById(R.id.tv_forget_password);
        mTvRegister = findViewById(R.id.tv_to_register);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both fields are cleared on every resume, such as when coming back from the register or
        // forgot-password screens.
        mPhoneEdit.setText("");
        mPasswordEdit.setText("");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        mPhoneEdit.setEditTextHint("请输入手机号码");
        mPhoneEdit.switchHideOrShowFunction(false);
        mPhoneEdit.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.setEditTextMaxLength(11);
        // The password field allows at most 16 characters, uses a password input type and starts
        // with its content hidden.
        mPasswordEdit.setEditTextMaxLength(16);
        mPasswordEdit.setEditTextInputType(InputType.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
        mPasswordEdit.setEditTextHint("请输入登录密码");
        mPasswordEdit.setHideEditTextContentState();
        mTvForget.setOnClickListener(this);
        mTvRegister.setOnClickListener(this);
        mBack.setOnClickListener(this);

        mPhoneEdit.setEditTextContentChangedListener(new DeleteEditText.EditTextContentChangedListener() {
            @Override
            public void inputChanged(String content) {
                refreshLoginButtonState();
            }
        });
        mPasswordEdit.setEditTextContentChangedListener(new DeleteEditText.EditTextContentChangedListener() {
            @Override
            public void inputChanged(String content) {
                refreshLoginButtonState();
            }
        });
    }


    /**
     * Caches the trimmed phone and password that login sends. A password must be longer than five
     * characters: "12345" keeps the button disabled, while "123456" enables it. Trimming means
     * surrounding spaces do not count.
     */
    private void refreshLoginButtonState() {
        mPhone = mPhoneEdit.getEditTextContent().trim();
        mPassword = mPasswordEdit.getEditTextContent().trim();
        if (mPhone.length() > 0 && mPassword.length() > 5) {
            mTvDown.setEnabled(true);
            mTvDown.setOnClickListener(this);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvDown.setEnabled(false);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_not_down);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_password:
                switchActivity(IndentifyPasswordActivity.class);
                break;
            case R.id.tv_to_register:
                switchActivity(IndentifyRegisterActivity.class);
                break;
            case R.id.fr_back:
                // Hides the keyboard before closing so it does not stay open over the previous
                // screen.
                hideSoftKeyboard(this);
                finish();
                break;
            case R.id.tv_down:
                login();
                break;
        }
    }

    private void login() {
        showLoading();
        RetrofitFactory
                .getFactory()
                .createService()
                .login(mPhone, CommonUtil.encodeByRsa(mPassword))
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<LoginBean>() {
                    @Override
                    public void onSuccess(LoginBean data) {
                        dismissLoading();
                        // Session identifiers, the login flag and the phone are all saved before
                        // the screen decides where to go.
                        UserStatus.saveUuIdSessionId(data.getData().getUuid(), data.getData().getSessionId());
                        UserStatus.setLoginStatus(true);
                        UserStatus.savePhone(mPhone);
                        // Returning to the caller just finishes; otherwise MainActivity is started
                        // and this screen finishes as well.
                        if (mLoginFinish) {
                            finish();
                        } else {
                            Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Requests the server's public key and stores it in publicKey. A failure shows the error
     * message.
     */
    private void getKey() {
        RetrofitFactory
                .getFactory()
                .createService()
                .getKey()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<KeyBean>() {
                    @Override
                    public void onSuccess(KeyBean data) {
                        publicKey = data.getData().getPubKey();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(LoginActivity.this, e.getMessage());
                    }
                });

    }
}
