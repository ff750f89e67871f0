/*
 * Second step of changing the phone number: it takes a new number and the SMS code sent to it, and
 * submits both. A shared TextWatcher calls refreshSates on each edit of either field, caching
 * trimmed values in mPhone and mCode and enabling confirm only when both are non-empty. "Get code"
 * calls getNewCode with the cached number and, on success, starts the same 60-step countdown as
 * step one. Confirm calls indentifyOldPhoneCode, which submits through changePhone. On success the
 * number goes to UserStatus.savePhone and result code 3 is returned, which step one uses to close
 * as well.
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

public class ChangePhoneStep2Activity extends ColoredStatusBarActivity implements View.OnClickListener {

    private TitleView mTitleView;
    private EditText mEditPhone;
    private EditText mEditText;
    private TextView mTvGetMessageCode;
    private TextView mTvDown;

    /**
     * Written only by refreshSates, so they reflect the fields as of the last keystroke;
     * getNewCode and the submit read these instead of the views.
     */
    private String mPhone;
    private String mCode;
    private Handler mHandler = new Handler();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_phone_step2;
    }

    @Override
    protected void initView() {
        mTitleView = findViewById(R.id.title_change_phone);
        mTitleView.setTitle("修改手机号码");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);

        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mEditPhone = findViewById(R.id.et_new_phone);
        mEditText = findViewById(R.id.et_identify);
        mTvDown = findViewById(R.id.tv_down);
        mTvGetMessageCode = findViewById(R.id.tv_get_code);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        mTvGetMessageCode.setOnClickListener(this);
        mTvDown.setOnClickListener(this);
        // Both fields share one watcher because the button state depends on both values together.
        mEditPhone.addTextChangedListener(mTextWatcher);
        mEditText.addTextChangedListener(mTextWatcher);
    }

    private void refreshSates(){
        mPhone = mEditPhone.getText().toString().trim();
        mCode = mEditText.getText().toString().trim();
        // The number is not checked for format or length here; any non-empty text enables the
        // button.
        if (mCode.length() > 0 && mPhone.length() > 0) {
            mTvDown.setEnabled(true);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvDown.setEnabled(false);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            refreshSates();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.tv_get_code:
                getNewCode();
                break;
            case R.id.tv_down:
                // Submits the new number and its code through changePhone rather than checking the
                // old number.
                indentifyOldPhoneCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a running countdown so CountRunnable does not touch views after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void getNewCode() {
        RetrofitFactory.getFactory().createService()
                .getNewCode(mPhone, UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo entity) {
                        ToastUtils.show(ChangePhoneStep2Activity.this, entity.getMessage());
                        // The countdown starts only after the server accepts the request; nothing
                        // here disables the button otherwise.
                        mHandler.post(new CountRunnable());
                    }
                });
    }

    /**
     * Same countdown as in step one. The first run shows "59s", then it reposts every 1000 ms; on
     * reaching 0 it restores the yellow "get code" label and re-enables the button.
     */
    private class CountRunnable implements Runnable {
        private int mCount = 60;

        @Override
        public void run() {
            mCount--;
            if (mCount == 0) {
                mTvGetMessageCode.setText("获取验证码");
                mTvGetMessageCode.setTextColor(getResources().getColor(R.color.text_yellow));
                mTvGetMessageCode.setEnabled(true);
            } else {
                mTvGetMessageCode.setText(mCount + "s");
                mTvGetMessageCode.setTextColor(getResources().getColor(R.color.text_gray));
                mTvGetMessageCode.setEnabled(false);
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    private void indentifyOldPhoneCode() {
        showLoading();
        RetrofitFactory.getFactory().createService()
                .changePhone(mPhone, mCode, UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo entity) {
                        dismissLoading();
                        ToastUtils.show(ChangePhoneStep2Activity.this, entity.getMessage());
                        // The number is handed to UserStatus.savePhone only after the server has
                        // accepted the change, and before the result is set.
                        UserStatus.savePhone(mPhone);
                        Intent intent = new Intent();
                        // Result code 3 is the value ChangePhoneStep1Activity checks for request
                        // code 2 before closing itself with result 1.
                        setResult(3, intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // On failure the screen stays open with both inputs kept, so the user can
                        // correct them and retry.
                        dismissLoading();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }
}
