/*
 * Runs the first step of registration: an image code, a phone number, an agreement checkbox, and a
 * request for the server to send an SMS code. At start it fetches an image under a fresh random
 * key and loads the agreement's title and HTML, which the agreement link opens in
 * ProgressWebViewActivity. The checkbox starts checked, and taps toggle mIsSelected with its icon.
 * Edits to either field recompute whether the action button is enabled and cache the trimmed phone
 * and code. The SMS request is sent only for a valid phone number with the agreement checked. On
 * success the phone, key and code go to RegisterOrFindPasswordActivity without the isReset extra.
 */
package com.norterix.fruitsEStore.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.TransparentActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.RegisterAgreementBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.widget.DeleteEditText;

import java.io.InputStream;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IndentifyRegisterActivity extends TransparentActivity implements View.OnClickListener {

    private FrameLayout mBack;
    private DeleteEditText mPhoneEdit;
    private EditText mIndentifyCodeEdit;
    private String mPhone;
    private ImageView mIvAgree;
    private ImageView mIvCode;
    /**
     * Mirrors the agreement checkbox icon. initData sets it to true, and each tap on the icon
     * flips it.
     */
    private boolean mIsSelected = false;
    /**
     * Key of the latest image request. It is sent with the typed code, so both must belong to the
     * image currently shown.
     */
    private String mKey;
    private String mCode;
    private TextView mTvGetCode;
    private TextView mTvXieyi;
    /**
     * Filled asynchronously by getRegistrationAgreement. They stay null until that succeeds, so
     * opening the agreement earlier passes null extras.
     */
    private String mContent;
    private String mTitle;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_indentify_register;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {

    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.fr_back);
        mPhoneEdit = findViewById(R.id.de_phone);
        mIndentifyCodeEdit = findViewById(R.id.et_indentify);
        mIvCode = findViewById(R.id.iv_code);
        mTvGetCode = findViewById(R.id.tv_get_code);
        mIvAgree = findViewById(R.id.iv_agree);
        mTvXieyi = findViewById(R.id.tv_xieyi);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the phone field every time the activity resumes, for example when coming back
        // from the agreement page.
        mPhoneEdit.setText("");
    }

    @Override
    protected void initAction() {
        mBack.setOnClickListener(this);
        mIvAgree.setOnClickListener(this);
        mTvXieyi.setOnClickListener(this);
        mIvCode.setOnClickListener(this);
        // Sets up the phone field: no hide/show toggle, a phone keyboard and at most 11
        // characters.
        mPhoneEdit.setEditTextHint("请输入手机号码");
        mPhoneEdit.switchHideOrShowFunction(false);
        mPhoneEdit.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.setEditTextMaxLength(11);
        mIndentifyCodeEdit.addTextChangedListener(indentifyWatcher);
        mIndentifyCodeEdit.addTextChangedListener(indentifyWatcher);
        mPhoneEdit.setEditTextContentChangedListener(new DeleteEditText.EditTextContentChangedListener() {
            @Override
            public void inputChanged(String content) {
                refreshIndentifyStates();

            }
        });
    }

    /**
     * Recomputes the button state after every change to the code field.
     */
    private TextWatcher indentifyWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            refreshIndentifyStates();
        }
    };

    /**
     * Reads and trims both fields into mPhone and mCode, which getIndentifyCode sends. The button
     * is enabled only when both are non-empty; whitespace-only input counts as empty.
     */
    private void refreshIndentifyStates() {
        mPhone = mPhoneEdit.getEditTextContent().trim();
        mCode = mIndentifyCodeEdit.getText().toString().trim();
        if (mPhone.length() > 0 && mCode.length() > 0) {
            mTvGetCode.setEnabled(true);
            // The click listener is attached only on enable, so the button does nothing until both
            // fields have content.
            mTvGetCode.setOnClickListener(this);
            mTvGetCode.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvGetCode.setEnabled(false);
            mTvGetCode.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }

    @Override
    protected void initData() {
        // The agreement starts out accepted, with a matching icon.
        mIsSelected = true;
        mIvAgree.setImageResource(R.drawable.selected);
        getImageCode();
        getRegistrationAgreement();
    }

    @Override
    public void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fr_back:
                finish();
                break;
            case R.id.iv_code:
                getImageCode();
                break;
            case R.id.tv_xieyi:
                // Opens the agreement with whatever title and HTML have been cached so far.
                Intent intent = new Intent(this, ProgressWebViewActivity.class);
                intent.putExtra("title", mTitle);
                intent.putExtra("html", mContent);
                startActivity(intent);
                break;
            case R.id.iv_agree:
                if (!mIsSelected) {
                    mIsSelected = true;
                    mIvAgree.setImageResource(R.drawable.selected);
                } else {
                    mIsSelected = false;
                    mIvAgree.setImageResource(R.drawable.unselected);
                }
                break;
            case R.id.tv_get_code:
                // Checks the phone format first, so an invalid number shows the phone message even
                // when the agreement is unchecked. The keyboard is hidden before the agreement
                // check, so either outcome leaves it closed.
                if (CommonUtil.isTelPhoneNumber(mPhoneEdit.getEditTextContent())) {
                    hideSoftKeyboard(this);
                    if (mIsSelected)
                        getIndentifyCode();
                    else
                        ToastUtils.show(this, "请先勾选注册服务协议");
                } else {
                    ToastUtils.show(this, "请输入正确的手机号");
                }
                break;
        }
    }

    private void getImageCode() {
        // A new 32-character key per fetch means earlier images stop matching mKey.
        mKey = CommonUtil.getRandomString(32);
        RetrofitFactory
                .getFactory()
                .createService()
                .getImageCode("zh", mKey)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody data) {
                        // The response body is the raw image, decoded from its byte stream into a
                        // bitmap for the code view.
                        InputStream inputStream = data.byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        mIvCode.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(IndentifyRegisterActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Fetches the registration agreement. Only success is handled here, by caching its title and
     * HTML content.
     */
    private void getRegistrationAgreement() {
        RetrofitFactory
                .getFactory()
                .createService()
                .getRegistrationAgreement()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RegisterAgreementBean>() {
                    @Override
                    public void onSuccess(RegisterAgreementBean data) {
                        // The agreement's content and title sit two data levels deep in the
                        // response bean.
                        mContent = data.getData().getData().getContent();
                        mTitle = data.getData().getData().getTitle();
                    }
                });
    }

    private void getIndentifyCode() {
        // Both callbacks dismiss this loading indicator.
        showLoading();
        RetrofitFactory
                .getFactory()
                .createService()
                .sendMessageCode(mPhone, mKey, mCode)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo data) {
                        dismissLoading();
                        ToastUtils.show(IndentifyRegisterActivity.this, data.getMessage());
                        // Passes the verified phone, key and code forward. Leaving out isReset
                        // sets this apart from the reset flow, and this screen closes afterwards.
                        Intent intent = new Intent(IndentifyRegisterActivity.this, RegisterOrFindPasswordActivity.class);
                        intent.putExtra("phone", mPhone);
                        intent.putExtra("imagekey", mKey);
                        intent.putExtra("imagecode", mCode);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        // On failure the user stays on this screen and sees the server's error
                        // message.
                        ToastUtils.show(IndentifyRegisterActivity.this, e.getMessage());
                    }
                });
    }
}
