/*
 * Runs a six-digit pay-password flow in one of three modes chosen from the isSet and isForget
 * extras: setting a new password, changing it after checking the old one, or resetting it.
 * mCurrentSelectionModel drives each completed entry. In CHANGE the entry is sent for
 * verification, in FIRST_TIME it is stored and the state moves to SECOND_TIME, and in SECOND_TIME
 * it is compared with the first entry before calling setPayPassword, changePayPassword or
 * resetPayPassword. Each request sends the field text encrypted by CommonUtil.encodeByRsa together
 * with the session id and uuid. Failures clear the field and send the user back to an earlier
 * step.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.PasswordEditText;
import com.norterix.fruitsEStore.widget.SettingDownToast;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetOrChangePayPasswordActivity extends ColoredStatusBarActivity {
    private TitleView mTitleView;
    private TextView mTvTishi;
    private PasswordEditText mPasswordEditText;
    /**
     * Holds FIRST_TIME, SECOND_TIME or CHANGE and decides what onComplete does. initData
     * overwrites the default value.
     */
    private int mCurrentSelectionModel = 1;
    private final int FIRST_TIME = 1;
    private final int SECOND_TIME = 2;
    private final int CHANGE = 3;
    /**
     * The first entry, kept so the second entry can be compared against it.
     */
    private String mFirstInputContent;
    private TextView mTvforget;
    /**
     * Chooses reset over change in the not-isSet path. It is set from the intent and also when the
     * forgot-password screen returns result code 2.
     */
    private boolean isForget = false;
    private String mPhone;
    /**
     * Cleared after the first setPayPassword call so that a second matching entry does not send
     * another request while it is pending. Set again if that request fails.
     */
    private boolean isFirstSet = true;
    /**
     * Read in initData with a default of true, so a missing extra means set mode.
     */
    private boolean isSet;

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_set_paypassword);
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTvTishi = (TextView) findViewById(R.id.tv_tishi);
        mPasswordEditText = (PasswordEditText) findViewById(R.id.pe_paypassword);
        mTvforget = (TextView) findViewById(R.id.tv_forget_paypassword);

    }

    @Override
    protected void initAction() {
        mPasswordEditText.setOnEditTextContentListener(new PasswordEditText.EditTextContentListener() {
            @Override
            public void onComplete(CharSequence s) {
                // Runs each time the field reports a complete entry.
                switch (mCurrentSelectionModel) {
                    case FIRST_TIME:
                        mFirstInputContent = s.toString();
                        passwordAgain(mFirstInputContent);
                        break;
                    case SECOND_TIME:
                        refreshSecondInputComplete(s.toString());
                        break;
                    case CHANGE:
                        // The entry is not passed along here; indentifyPayPassword reads the text
                        // straight from the field.
                        indentifyPayPassword();
                        break;
                }
            }

            @Override
            public void onTextChanged(CharSequence s) {

            }
        });

        mTvforget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetOrChangePayPasswordActivity.this, ForgetPayPasswordActivity.class);
                intent.putExtra("phone", mPhone);
                // Request code 9. A result code of 2 puts this screen into reset mode.
                startActivityForResult(intent, 9);
            }
        });

    }


    /**
     * If both entries are 123456 in set mode, setPayPassword is called only once. If the second
     * entry is 123457, a toast is shown and the flow restarts at the first entry. When not in set
     * mode, isForget picks reset over change.
     */
    private void refreshSecondInputComplete(String s) {
        if (s.equals(mFirstInputContent)) {
            if (isSet) {
                //设置支付密码
                if (isFirstSet) {
                    //防止连接两次
                    setPayPassword();
                    isFirstSet = false;
                }

            } else {
                if (!isForget) {
                    //修改支付密码
                    changePayPassword();
                } else {
                    //重置支付密码
                    resetPayPassword();
                }
            }
        } else {
            ToastUtils.show(SetOrChangePayPasswordActivity.this, "两次输入的密码不一致,请重新设置");
            // A mismatch clears the field and waits for a fresh first entry, which overwrites
            // mFirstInputContent.
            mCurrentSelectionModel = FIRST_TIME;
            mTvTishi.setText("请输入6位支付密码");
            mPasswordEditText.setText(null);
        }
    }


    @Override
    protected void initData() {
        //false不忘密码，Ture为忘记密码进入页面
        isForget = getIntent().getBooleanExtra("isForget", false);
        mPhone = getIntent().getStringExtra("phone");
        //为true时设置密码，为false进入我修改支付密码
        isSet = getIntent().getBooleanExtra("isSet", true);
        // isSet gives set mode starting at FIRST_TIME. Otherwise isForget false gives change mode
        // starting at CHANGE with the forgot link shown, and isForget true gives reset mode
        // starting at FIRST_TIME.
        if (isSet) {
            mTitleView.setTitle("设置支付密码");
            mCurrentSelectionModel = FIRST_TIME;
            mTvforget.setVisibility(View.GONE);
        } else {
            if (!isForget) {
                mTitleView.setTitle("修改支付密码");
                mCurrentSelectionModel = CHANGE;
                mTvTishi.setText("请输入原支付密码,完成身份验证");
                mTvforget.setVisibility(View.VISIBLE);
            } else {
                mTitleView.setTitle("忘记支付密码");
                mCurrentSelectionModel = FIRST_TIME;
                mTvTishi.setText("请输入6位支付密码");
                mTvforget.setVisibility(View.GONE);
            }
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_set_or_change_pay_password;
    }

    /**
     * Subscribes to RefreshDataEvent but takes no action on it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }

    /**
     * Clears the field and moves to SECOND_TIME, so the next complete entry goes to
     * refreshSecondInputComplete.
     */
    private void passwordAgain(String FirstInputContent) {
        mTvTishi.setText("请再次输入支付密码");
        mPasswordEditText.setText(null);
        mCurrentSelectionModel = SECOND_TIME;
        mFirstInputContent = FirstInputContent;
    }

    private void setPayPassword() {
        showLoading();
        // Reads the field when the call is made. At that point it holds the second entry, which
        // equals the first.
        RetrofitFactory.getFactory()
                .createService()
                .setPayPassword(CommonUtil.encodeByRsa(mPasswordEditText.getText().toString()), UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        SettingDownToast.showToast(SetOrChangePayPasswordActivity.this, "设置成功");
                        dismissLoading();
                        Intent intent = new Intent();
                        // Result code 1 tells the caller that a password is now set.
                        setResult(1,intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(SetOrChangePayPasswordActivity.this, e.getMessage());
                        // Sets the flag again and restarts at the first entry, so a new matching
                        // pair can send another request.
                        isFirstSet = true;
                        mCurrentSelectionModel = FIRST_TIME;
                        mPasswordEditText.setText(null);
                        mTvTishi.setText("请输入6位支付密码");
                    }
                });
    }

    private void changePayPassword() {

        showLoading();
        RetrofitFactory.getFactory()
                .createService()
                .changePayPassword(CommonUtil.encodeByRsa(mPasswordEditText.getText().toString()), CommonUtil.encodeByRsa(mPasswordEditText.getText().toString()), UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        SettingDownToast.showToast(SetOrChangePayPasswordActivity.this, "密码修改成功");
                        // A successful change finishes without setting a result, unlike set and
                        // reset.
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(SetOrChangePayPasswordActivity.this, e.getMessage());
                        mCurrentSelectionModel = FIRST_TIME;
                        mPasswordEditText.setText(null);
                        mTvTishi.setText("请输入6位支付密码");
                    }
                });
    }

    private void resetPayPassword() {
        showLoading();
        RetrofitFactory.getFactory()
                .createService()
                .resetPayPassword(CommonUtil.encodeByRsa(mPasswordEditText.getText().toString()), CommonUtil.encodeByRsa(mPasswordEditText.getText().toString()), UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        SettingDownToast.showToast(SetOrChangePayPasswordActivity.this, "重置成功");
                        Intent intent = new Intent();
                        setResult(1,intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(SetOrChangePayPasswordActivity.this, e.getMessage());
                        mCurrentSelectionModel = FIRST_TIME;
                        mPasswordEditText.setText(null);
                        mTvTishi.setText("请输入6位支付密码");
                    }
                });
    }

    //验证原支付密码
    private void indentifyPayPassword() {
        // Sends the entered old password for checking. Success clears the field, moves to
        // FIRST_TIME and hides the forgot link. Failure stays in CHANGE so the user can try the
        // old password again.
        showLoading();
        RetrofitFactory.getFactory()
                .createService()
                .indentifyOldPayPassword(CommonUtil.encodeByRsa(mPasswordEditText.getText().toString()), UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        mCurrentSelectionModel = FIRST_TIME;
                        mPasswordEditText.setText(null);
                        mTvTishi.setText("请输入6位支付密码");
                        mTvforget.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        ToastUtils.show(SetOrChangePayPasswordActivity.this, e.getMessage());
                        mCurrentSelectionModel = CHANGE;
                        mPasswordEditText.setText(null);
                        mTvTishi.setText("请输入原支付密码,完成身份验证");
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result of 2 from the forgot-password screen switches to reset mode. With isForget
        // true, a matching second entry calls resetPayPassword instead of changePayPassword.
        if (requestCode == 9 && resultCode == 2) {
            isForget = true;
            mCurrentSelectionModel = FIRST_TIME;
            mPasswordEditText.setText(null);
            mTvTishi.setText("请输入6位支付密码");
            mTvforget.setVisibility(View.GONE);
        }
    }
}
