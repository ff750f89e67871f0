/*
 * Lets the user edit their nickname and save it to the server. initView fills the title bar and
 * the input from the "nick_name" extra, and initAction keeps the nickName field in step with each
 * edit. The title bar's right-hand save action checks the text before changeNickName sends
 * nickName with the session id and uuid. On success the screen returns result code 1 and closes;
 * on failure it only hides the loading indicator and stays open.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.text.InputType;
import android.view.View;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.DeleteEditText;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChangeNameActivity extends ColoredStatusBarActivity {

    private TitleView mTitleView;
    private DeleteEditText mEditText;
    /**
     * Starts as the value passed in by the caller and is overwritten on every edit, so it holds
     * what changeNickName will send.
     */
    private String nickName;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_change_name;
    }

    @Override
    protected void initView() {
        nickName = getIntent().getStringExtra("nick_name");
        mTitleView = findViewById(R.id.title_change_name);
        mTitleView.setTitle("昵称");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setRightContent("保存");
        mTitleView.setRightContentColor(getResources().getColor(R.color.text_yellow));

        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTitleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null and empty text both show the same "nickname cannot be empty" toast; only
                // text with at least one character reaches changeNickName. The listener reads
                // mEditText at click time, and that field is assigned further down in this method,
                // before any click can happen.
                String content = mEditText.getEditTextContent();
                if(content == null) {
                    ToastUtils.show(ChangeNameActivity.this, "昵称不能为空");
                } else if(content.length() > 0) {
                    changeNickName();
                } else {
                    ToastUtils.show(ChangeNameActivity.this, "昵称不能为空");
                }
            }
        });

        mEditText = findViewById(R.id.de_name);
        // With no nickname passed in, a hint is shown instead of prefilled text.
        if(nickName == null){
            mEditText.setEditTextHint("请输入昵称");
        }else {
            mEditText.setText(nickName);
        }
        // Caps the nickname at seven characters and switches off the widget's hide/show toggle.
        mEditText.setEditTextMaxLength(7);
        mEditText.setEditTextInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        mEditText.switchHideOrShowFunction(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        mEditText.setEditTextContentChangedListener(new DeleteEditText.EditTextContentChangedListener() {
            @Override
            public void inputChanged(String content) {
                // Keeps nickName current; without this, saving would send the nickname that was
                // originally passed in.
                nickName = content;
            }
        });
    }

    private void changeNickName() {
        showLoading();
        // compose(bindToLifecycle()) ties the request to this activity's lifecycle. The call runs
        // on the io scheduler and the callbacks come back on the main thread, so they can touch
        // views and call finish().
        RetrofitFactory.getFactory().createService()
                .changeNickName(nickName, UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo entity) {
                        dismissLoading();
                        Intent intent = new Intent();
                        // Result code 1 with an empty intent tells the caller the nickname was
                        // changed.
                        setResult(1, intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }

}
