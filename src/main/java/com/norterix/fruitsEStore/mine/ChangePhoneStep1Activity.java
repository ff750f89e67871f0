/*
 * First step of changing the phone number: it proves ownership of the current number with an SMS
 * code. initData shows the current number from the "phone" extra with its middle masked. Tapping
 * "get code" calls getOldCode, and on success a 60-step countdown runs on the code button through
 * mHandler and CountRunnable. The confirm button is enabled once the code field has text, and
 * indentifyOldPhoneCode sends that code; on success ChangePhoneStep2Activity is opened with
 * request code 2. When step two reports result code 3, this screen also returns result 1 and
 * closes, so both steps leave together.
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

public class ChangePhoneStep1Activity extends ColoredStatusBarActivity implements View.OnClickListener {
    private TitleView mTitleView;
    private TextView mTvPhone;
    private EditText mEditText;
    private TextView mTvGetMessageCode;
    private TextView mTvDown;
    /**
     * Main-thread handler that drives the countdown; its pending posts are cleared in onDestroy.
     */
    private Handler mHandler = new Handler();

    /**
     * Trimmed contents of the code field, updated on every change and sent by
     * indentifyOldPhoneCode.
     */
    private String mCode;
    private String mOldPhone;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_phone_step1;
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
        mEditText = findViewById(R.id.et_identify);
        mTvDown = findViewById(R.id.tv_down);
        mTvGetMessageCode = findViewById(R.id.tv_get_code);
        mTvPhone = findViewById(R.id.tv_phone);
    }

    @Override
    protected void initData() {
        mOldPhone = getIntent().getStringExtra("phone");
        // Keeps the first three and last four characters, so "13812345678" becomes "138****5678".
        // The extra must be present and at least four characters long for these substring calls.
        mTvPhone.setText(mOldPhone.substring(0, 3) + "****" + mOldPhone.substring(mOldPhone.length() - 4));
    }

    @Override
    protected void initAction() {
        mTvDown.setOnClickListener(this);
        mTvGetMessageCode.setOnClickListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Empty or whitespace-only input disables the confirm button and gives it the grey
                // background.
                mCode = charSequence.toString().trim();
                if (mCode.length() > 0) {
                    mTvDown.setEnabled(true);
                    mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
                } else {
                    mTvDown.setEnabled(false);
                    mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_get_code:
                getOldCode();
                break;
            case R.id.tv_down:
                indentifyOldPhoneCode();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending CountRunnable so it does not update views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void getOldCode() {
        RetrofitFactory.getFactory().createService()
                .getOldCode(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo entity) {
                        ToastUtils.show(ChangePhoneStep1Activity.this, entity.getMessage());
                        // Each successful request posts a new CountRunnable with its own count.
                        // The first run happens on the next main-loop pass and disables the button
                        // straight away.
                        mHandler.post(new CountRunnable());
                    }

                    @Override
                    public void onFail(ApiException e) {

                    }
                });
    }

    /**
     * Counts down once per second. mCount starts at 60 and is decremented before display, so the
     * first run shows "59s". It then reposts itself every 1000 ms until the 60th run brings the
     * count to 0. At that point it restores the "get code" label in yellow, re-enables the button
     * and stops reposting.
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
                .indentifyOldPhoneCode(UserStatus.getSessionId(), UserStatus.getUuid(), mCode)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo entity) {
                        dismissLoading();
                        Intent intent = new Intent(ChangePhoneStep1Activity.this, ChangePhoneStep2Activity.class);
                        // Request code 2 is the value onActivityResult below matches.
                        startActivityForResult(intent, 2);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 2 together with result 3, which ChangePhoneStep2Activity sets after the
        // number has been changed, closes this screen. Backing out of step two leaves the user
        // here.
        if (requestCode == 2 && resultCode == 3) {
            setResult(1, new Intent());
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }
}
