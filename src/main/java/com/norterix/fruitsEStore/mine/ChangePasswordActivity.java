/*
 * Collects the old password, a new one and its repeat, checks the new one locally, and submits all
 * three to the server. A shared TextWatcher calls refreshSates on every keystroke in any of the
 * three fields. refreshSates trims and caches the texts in mOld, mNew and mRepeat and enables the
 * confirm button only when all three are non-empty. A click on the button runs down, which
 * validates length, character mix and match using those cached values. changePassword then passes
 * each value through CommonUtil.encodeByRsa and sends them with the session id and uuid; on
 * success the server's message is shown and result code 1 is returned.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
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
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangePasswordActivity extends ColoredStatusBarActivity implements View.OnClickListener{
    private TitleView mTitleView;
    private EditText mEditOld;
    private EditText mEditNew;
    private EditText mEditRepeat;
    private TextView mTvDown;

    /**
     * Trimmed copies of the three fields, written only by refreshSates. down reads these rather
     * than the views, so they must be refreshed before the button can be clicked.
     */
    private String mOld;
    private String mNew;
    private String mRepeat;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_password;
    }

    @Override
    protected void initView() {
        mTitleView = findViewById(R.id.title_change_password);
        mTitleView.setTitle("修改登录密码");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);

        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mEditOld = findViewById(R.id.et_old_password);
        mEditNew = findViewById(R.id.et_new_password);
        mEditRepeat = findViewById(R.id.et_repeat_password);
        mTvDown = findViewById(R.id.tv_down);
    }

    @Override
    protected void initData() {

    }

    private void refreshSates(){
        mOld = mEditOld.getText().toString().trim();
        mNew = mEditNew.getText().toString().trim();
        mRepeat = mEditRepeat.getText().toString().trim();
        if (mOld.length() > 0 && mNew.length() > 0 && mRepeat.length() > 0) {
            // The click listener is attached only once all fields have content, so down never runs
            // before mNew and mRepeat have been set.
            mTvDown.setOnClickListener(this);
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
    protected void initAction() {
        mEditOld.addTextChangedListener(mTextWatcher);
        mEditNew.addTextChangedListener(mTextWatcher);
        mEditRepeat.addTextChangedListener(mTextWatcher);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_down:
                down();
                break;
        }
    }

    private void down() {
        // Length is checked first: "abc12" (5 characters) is rejected here and never reaches the
        // letter/digit check.
        if (mNew.length() < 6 || mNew.length() > 16) {
            ToastUtils.show(this, "登录密码由6-16个字母、数字组成");
            return;
        }
        // "123456" passes the length check but fails here because it has no letter.
        if (!isLetterDigit(mNew)) {
            ToastUtils.show(this, "新密码为6-16个字母和数字组成");
            return;
        }
        // Both values were trimmed, so trailing spaces typed in either field do not cause a
        // mismatch.
        if (!mNew.equals(mRepeat)) {
            ToastUtils.show(this, "两次输入的密码不一致,请重新输入");
            return;
        }
        changePassword();
    }

    private void changePassword() {
        showLoading();
        RetrofitFactory.getFactory().createService()
                .changePassword(CommonUtil.encodeByRsa(mOld), CommonUtil.encodeByRsa(mNew),
                        CommonUtil.encodeByRsa(mRepeat), UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo entity) {
                        dismissLoading();
                        // On failure only the loading indicator is hidden; the screen stays open
                        // with the inputs intact.
                        ToastUtils.show(ChangePasswordActivity.this, entity.getMessage());
                        Intent intent = new Intent();
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Returns true only if the string has at least one digit, at least one letter, and only ASCII
     * letters and digits. The loop alone would accept non-ASCII letters, because
     * Character.isLetter covers them, so the regex is what limits input to a-z, A-Z and 0-9. For
     * example, "abc123" gives true, "abcdef" gives false for lacking a digit, and "abcé12" gives
     * false because é fails the regex. An empty string yields false.
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit=false;//定义一个boolean值，用来表示是否包含数字
        boolean isLetter=false;//定义一个boolean值，用来表示是否包含字母
        for (int i=0;i<str.length();i++) {   //循环遍历字符串
            if (Character.isDigit(str.charAt(i))) {     //用char包装类中的判断数字的方法判断每一个字符
                isDigit= true;
            } else if (Character.isLetter(str.charAt(i))) { //用char包装类中的判断字母的方法判断每一个字符
                isLetter= true;
            }
        }

        String regex = "^[a-zA-Z0-9]+$";
        boolean isRight = isDigit && isLetter && str.matches(regex);
        return isRight;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }
}
