/*
 * Runs the first step of password reset: it shows a server-rendered image code, takes a phone
 * number and the typed code, and asks the server to send a reset SMS code. At start, and whenever
 * the image is tapped, a new image is fetched under a fresh random key. Each edit to either field
 * recomputes whether the action button is enabled and caches the trimmed phone and code in fields.
 * When the SMS request succeeds, the phone, the image key and the typed code go to
 * RegisterOrFindPasswordActivity with isReset set to true, and this screen closes.
 */
package com.norterix.fruitsEStore.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.TransparentActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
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

public class IndentifyPasswordActivity extends TransparentActivity implements View.OnClickListener {

    private FrameLayout mBack;
    private DeleteEditText mPhoneEdit;
    private EditText mCodeEdit;
    private ImageView mCodeImage;
    private TextView mTvDown;
    private String mPhone;
    /**
     * Holds the key of the latest image request. getIndentifyCode sends it with the typed code, so
     * the code must be read from the image fetched under this key.
     */
    private String mKey="";
    private String mCode;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_indentify_password;
    }

    @Override
    protected void initView() {
        mBack = findViewById(R.id.fr_back);
        mPhoneEdit = findViewById(R.id.de_phone);
        mCodeEdit = findViewById(R.id.et_indentify);
        mCodeImage = findViewById(R.id.iv_code);
        mTvDown = findViewById(R.id.tv_get_code);
        // Sets up the phone field: no hide/show toggle, a phone keyboard and at most 11
        // characters.
        mPhoneEdit.setEditTextHint("请输入手机号码");
        mPhoneEdit.switchHideOrShowFunction(false);
        mPhoneEdit.setEditTextInputType(InputType.TYPE_CLASS_PHONE);
        mPhoneEdit.setEditTextMaxLength(11);
    }

    @Override
    protected void initData() {
        // Loads the first image code as soon as the screen's data is initialised.
        getImageCode();
    }

    @Override
    protected void initAction() {
        mBack.setOnClickListener(v -> finish());
        // The action button gets its click listener later, from refreshIndentifyPasswordStates,
        // once both fields have content.
        mCodeImage.setOnClickListener(this);

        mPhoneEdit.setEditTextContentChangedListener(new DeleteEditText.EditTextContentChangedListener() {
            @Override
            public void inputChanged(String content) {
                refreshIndentifyPasswordStates();
            }
        });

        mCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                refreshIndentifyPasswordStates();

            }
        });
    }

    /**
     * Recomputes the button state from both fields and caches the trimmed phone and code that
     * getIndentifyCode sends. The button is enabled only when both are non-empty after trimming.
     * For example, a code field holding "   " trims to "" and keeps the button disabled.
     */
    private void refreshIndentifyPasswordStates() {
        mPhone = mPhoneEdit.getEditTextContent().trim();
        mCode = mCodeEdit.getText().toString().trim();
        if (mPhone.length() > 0 && mCode.length() > 0) {
            mTvDown.setEnabled(true);
            // Attaching the listener on each enable just replaces the same listener. Disabling
            // keeps the listener but turns the view off.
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
            case R.id.iv_code:
                getImageCode();
                break;
            case R.id.tv_get_code:
                // The format check runs on the raw field content, while the request sends the
                // trimmed mPhone cached by the last refresh.
                if (CommonUtil.isTelPhoneNumber(mPhoneEdit.getEditTextContent()))
                    getIndentifyCode();
                else ToastUtils.show(this, "请输入正确的手机号");
                break;

        }
    }

    private void getImageCode() {
        // Every fetch replaces the key, so a code read from an older image no longer matches mKey.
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
                        // The response body is the raw image, decoded straight from its byte
                        // stream into a bitmap.
                        InputStream inputStream = data.byteStream();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        mCodeImage.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(IndentifyPasswordActivity.this, e.getMessage());
                    }
                });
    }

    private void getIndentifyCode() {
        // Both callbacks dismiss this loading indicator, so it closes on success and on failure.
        showLoading();
        RetrofitFactory
                .getFactory()
                .createService()
                .getResetMessageCode(mPhone, mKey, mCode)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo data) {
                        dismissLoading();
                        ToastUtils.show(IndentifyPasswordActivity.this, data.getMessage());
                        // Hands the next screen the values the server just checked. isReset tells
                        // it this is the reset flow; the register flow leaves that extra out.
                        Intent intent = new Intent(IndentifyPasswordActivity.this, RegisterOrFindPasswordActivity.class);
                        intent.putExtra("phone", mPhone);
                        intent.putExtra("imagekey", mKey);
                        intent.putExtra("imagecode", mCode);
                        intent.putExtra("isReset", true);
                        startActivity(intent);
                        // Closing here means going back from the next screen skips this step.
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }
}
