/*
 * Base activity that fixes the screen to portrait with dark status-bar icons, then builds the page
 * through subclass hooks in a fixed order: getContentViewId for the layout, then initBeforeStart,
 * initView, initAction and initData. Around that it registers the activity with EventBus, with the
 * application's activity list and with a connectivity receiver, and onDestroy undoes all three. It
 * also forwards resume and pause to Umeng analytics and tells AndroidAutoSize to scale layouts
 * against a 667 dp screen height.
 */
package com.norterix.fruitsEStore.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.gyf.barlibrary.ImmersionBar;
import com.norterix.fruitsEStore.ConnectReceiver;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.widget.LoadingView;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.umeng.analytics.MobclickAgent;

import me.jessyan.autosize.internal.CustomAdapt;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends RxAppCompatActivity implements CustomAdapt {
    public LoadingView mLoadingView;
    private ConnectReceiver connectReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .init();
        // EventBus throws if neither this class nor a subclass declares an @Subscribe method, so a
        // subclass without one fails here.
        EventBus.getDefault().register(this);
        setContentView(getContentViewId());
        // Created after setContentView so that the hooks called next can already use it.
        mLoadingView = new LoadingView(this);
        initBeforeStart();
        initView();
        initAction();
        initData();
        FruitsEStoreApplication.getContext().addActivity(this);

        //开启网络监听
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        connectReceiver = new ConnectReceiver();
        // Registered here and unregistered in onDestroy, so the receiver lives only as long as
        // this activity.
        registerReceiver(connectReceiver, intentFilter);
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth returning false, AndroidAutoSize scales layouts so that the full
        // screen height equals 667 dp.
        return 667f;
    }

    /**
     * 获取布局的id
     *
     * @return 布局的id
     */
    protected abstract int getContentViewId();

    /**
     * 初始化变量，接受上一页面传递过来的参数（在initView之前）
     */
    protected void initBeforeStart() {

    }

    /**
     * 初始化View
     */
    protected abstract void initView();

    /**
     * 初始化Action
     */
    protected abstract void initAction();

    /**
     * 初始化Data
     */
    protected abstract void initData();

    /**
     * 隐藏软键盘
     *
     * @param a
     */
    public void hideSoftKeyboard(Activity a) {
        // Does nothing when no view in the activity has focus, because the window token comes from
        // the focused view.
        View v = a.getCurrentFocus();
        if (v != null)
            ((InputMethodManager) a.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 页面跳转
     *
     * @param activity
     */
    public void switchActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    /**
     * 展示loading
     */
    protected abstract void showLoading();

    /**
     * 取消loading
     */
    protected abstract void dismissLoading();

    /**
     * Writes nothing into outState and skips super, so no view or fragment state is saved for
     * recreation; the annotation silences the lint check for the missing super call.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 解绑eventbus
     *
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        FruitsEStoreApplication.getContext().removeActivity(this);
        //注销网络监听
        unregisterReceiver(connectReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause below so Umeng can time each page session.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
