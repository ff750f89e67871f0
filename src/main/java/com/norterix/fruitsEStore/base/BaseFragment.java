/*
 * Base fragment whose onCreateView creates a loading dialog, registers with EventBus, inflates the
 * subclass layout and runs the hooks initBeforeStart, initView, initAction and initData in that
 * order, then opens NoNetWokActivity if there is no network. The loading helpers create the dialog
 * on demand and tolerate it being absent. The switchActivity family starts another activity,
 * optionally for a result and optionally with one extra stored under a fixed key per value type,
 * so the target reads the value back with that same key.
 */
package com.norterix.fruitsEStore.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.utils.NetworkUtils;
import com.norterix.fruitsEStore.NoNetWokActivity;
import com.norterix.fruitsEStore.widget.LoadingView;
import com.trello.rxlifecycle2.components.support.RxFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends RxFragment {

    public LoadingView mLoadingView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mLoadingView = new LoadingView(getActivity());
        // onCreateView can run again on the same instance when its view is rebuilt, while
        // onDestroy unregisters only once; registering twice would make EventBus throw, hence the
        // check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(getInflaterLayoutId(), container, false);
        initBeforeStart();
        initView(view);
        initAction();
        initData();
        // The check runs after the hooks, so initData has already been called even with no
        // network, and the view is returned either way.
        if (!NetworkUtils.isConnected()) {
            Intent intent = new Intent(getActivity(), NoNetWokActivity.class);
            startActivity(intent);
        }
        return view;
    }

    /**
     * 获取布局的id
     *
     * @return 布局的id
     */
    protected abstract int getInflaterLayoutId();

    /**
     * 初始化变量，接受上一页面传递过来的参数（在initView之前）
     */
    protected void initBeforeStart() {

    }

    /**
     * 初始化View
     */
    protected abstract void initView(View view);

    /**
     * 初始化Action
     */
    protected abstract void initAction();

    /**
     * 初始化Data
     */
    protected abstract void initData();

    public void showLoadingView() {
        // Created here if onCreateView has not run yet.
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getActivity());
        }
        mLoadingView.show();
    }

    public void dissmissLoadingView() {
        // Dismisses only a dialog that is showing, so repeated calls do nothing.
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    public boolean isLoadingViewShowing() {
        if (mLoadingView != null) {
            return mLoadingView.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Extra keys shared by the switch methods; the launched activity must read with the same
     * strings, for example getIntExtra("constant_integer", default) after
     * switchActivityWithInteger.
     */
    private static final String CONSTANT_TYPE_BUNDLE = "constant_bundle";
    private static final String CONSTANT_TYPE_INTEGER = "constant_integer";
    private static final String CONSTANT_TYPE_STRING = "constant_string";
    private static final String CONSTANT_TYPE_BOOLEAN = "constant_boolean";
    private static final String CONSTANT_TYPE_ARRAYLIST = "constant_arraylist";

    /**
     * 页面跳转
     *
     * @param activity
     */
    public void switchActivity(Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        startActivity(intent);
    }

    public void switchActivityForResult(int requestCode, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        // From a support fragment the result is delivered to this fragment's onActivityResult, and
        // requestCode must fit in the lower 16 bits.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 页面与参数跳转
     *
     * @param activity
     */
    public void switchActivityWithBundle(Bundle bundle, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        // The bundle is nested as a single extra rather than merged, so the target calls
        // getBundleExtra with this key and then reads its own keys from it.
        intent.putExtra(CONSTANT_TYPE_BUNDLE, bundle);
        startActivity(intent);
    }

    public void switchActivityWithBundleForResult(int requestCode, Bundle bundle, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(CONSTANT_TYPE_BUNDLE, bundle);
        startActivityForResult(intent, requestCode);
    }


    public void switchActivityWithInteger(int value, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(CONSTANT_TYPE_INTEGER, value);
        startActivity(intent);
    }

    public void switchActivityWithIntegerForResult(int value, int requestCode, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(CONSTANT_TYPE_INTEGER, value);
        startActivityForResult(intent, requestCode);
    }

    public void switchActivityWithString(String value, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(CONSTANT_TYPE_STRING, value);
        startActivity(intent);
    }

    public void switchActivityWithStringForResult(String value, int requestCode, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(CONSTANT_TYPE_STRING, value);
        startActivityForResult(intent, requestCode);
    }

    public void switchActivityWithBoolean(boolean value, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(CONSTANT_TYPE_BOOLEAN, value);
        startActivity(intent);
    }

    public void switchActivityWithBooleanForResult(boolean value, int requestCode, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(CONSTANT_TYPE_BOOLEAN, value);
        startActivityForResult(intent, requestCode);
    }

    public void switchActivityWithArrayList(ArrayList arrayList, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        // A raw ArrayList goes through the Serializable overload of putExtra, so each element must
        // be serializable for the intent to be delivered.
        intent.putExtra(CONSTANT_TYPE_ARRAYLIST, arrayList);
        startActivity(intent);
    }

    public void switchActivityWithArrayListForResult(ArrayList arrayList, int requestCode, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(CONSTANT_TYPE_ARRAYLIST, arrayList);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 解绑eventbus
     *
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
