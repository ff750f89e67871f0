/*
 * Fragment base that delays loading until the page is on screen: fetchData runs only once
 * onActivityCreated has marked the view ready and setUserVisibleHint has reported the fragment
 * visible, as happens for pages in a ViewPager. Either callback may come first, so each one
 * records its flag and calls prepareFetchData, and whichever completes the pair triggers the
 * fetch. After one fetch isDataInitiated blocks repeats unless prepareFetchData(true) is called.
 * It also keeps its own loading dialog, a status bar height helper and the same activity-launch
 * helpers and extra keys as BaseFragment.
 */
package com.norterix.fruitsEStore.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.norterix.fruitsEStore.widget.LoadingView;

import java.util.ArrayList;

public abstract class LazyBaseFragment extends BaseFragment {

    /**
     * A separate field that hides BaseFragment's one: BaseFragment.onCreateView fills the
     * inherited field, while the loading methods here use only this one, which stays null until
     * showLoadingView creates it.
     */
    public LoadingView mLoadingView;
    /**
     * Set in onActivityCreated and never cleared, so it stays true for the life of the instance.
     */
    protected boolean isViewInitiated;
    /**
     * Mirrors the last value passed to setUserVisibleHint; false until it is first called.
     */
    protected boolean isVisibleToUser;
    /**
     * True after the first fetch; prepareFetchData without force then returns false.
     */
    protected boolean isDataInitiated;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By now onCreateView has run, so the view built by the hooks exists before fetchData can
        // use it.
        isViewInitiated = true;
        prepareFetchData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // ViewPager adapters may call this before the view exists; the flag is still recorded so
        // onActivityCreated can fetch later.
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        prepareFetchData();
    }

    public boolean prepareFetchData() {
        return prepareFetchData(false);
    }

    public boolean prepareFetchData(boolean forceUpdate) {
        // Example: a visible hint arrives first while the view is not ready, so nothing happens;
        // onActivityCreated then sees both flags and fetches; swiping away and back calls this
        // again, but isDataInitiated now blocks it.
        if (isVisibleToUser && isViewInitiated && (!isDataInitiated || forceUpdate)) {
            // The flag is set only after fetchData returns, so an exception thrown inside it
            // leaves the fetch eligible to run again.
            fetchData();
            isDataInitiated = true;
            return true;
        }
        return false;
    }

    protected abstract int getInflaterLayoutId();

    /**
     * 初始化变量，接受上一页面传递过来的参数（在initView之前）
     */
    protected void initBeforeStart() {

    }

    public abstract void fetchData();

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

    /**
     * 状态栏颜色
     */
    protected int setStatusBarColor() {
        // Default status bar color; subclasses return their own to change it.
        return Color.parseColor("#191b20");
    }

    @Override
    public void showLoadingView() {
        // Creates this class's own dialog on first use, since the one made in onCreateView sits in
        // the hidden parent field.
        if (mLoadingView == null) {
            mLoadingView = new LoadingView(getActivity());
        }
        mLoadingView.show();
    }

    @Override
    public void dissmissLoadingView() {
        if (mLoadingView != null && mLoadingView.isShowing()) {
            mLoadingView.dismiss();
        }
    }

    @Override
    public boolean isLoadingViewShowing() {
        // Reports only this class's dialog, so a dialog shown through the inherited field is not
        // seen here.
        if (mLoadingView != null) {
            return mLoadingView.isShowing();
        } else {
            return false;
        }

    }

    private void addStatusView(int color) {
        int statusHeight = getStatusBarHeight(getActivity());
        Window window = getActivity().getWindow();
        FrameLayout decorViewGroup = (FrameLayout) window.getDecorView();
        View statusView = decorViewGroup.getChildAt(0);
        if (statusView.getLayoutParams().height == statusHeight) {
            statusView.setBackgroundColor(color);
            return;
        }
        ViewGroup mContentView = (ViewGroup) window.findViewById(Window.ID_ANDROID_CONTENT);
        View mChildView = mContentView.getChildAt(0);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
        lp.topMargin += statusHeight;
        mChildView.setLayoutParams(lp);
        statusView = new View(getActivity());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
        statusView.setBackgroundColor(color);
        statusView.setLayoutParams(layoutParams);
        decorViewGroup.addView(statusView, 0);
    }

    private void removeStatusView() {
        int statusHeight = getStatusBarHeight(getActivity());
        FrameLayout decorViewGroup = (FrameLayout) getActivity().getWindow().getDecorView();
        View statusView = decorViewGroup.getChildAt(0);
        if (statusView.getLayoutParams().height == statusHeight) {
            decorViewGroup.removeViewAt(0);
            ViewGroup mContentView = (ViewGroup) getActivity().findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
            lp.topMargin -= statusHeight;
            mChildView.setLayoutParams(lp);
        }
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度的像素值
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Same lookup as in ColoredStatusBarActivity: 0 when the platform dimension is missing,
        // otherwise its size in pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Identical key strings to BaseFragment's private ones, so a target activity reads extras the
     * same way whichever base class launched it.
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
        // The result returns to this fragment's onActivityResult, and requestCode must fit in the
        // lower 16 bits.
        startActivityForResult(intent, requestCode);
    }

    /**
     * 页面与参数跳转
     *
     * @param activity
     */
    public void switchActivityWithBundle(Bundle bundle, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        // Nested as one extra, so the target reads it with getBundleExtra("constant_bundle").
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
        // Goes through the Serializable overload of putExtra, so every element must be
        // serializable.
        intent.putExtra(CONSTANT_TYPE_ARRAYLIST, arrayList);
        startActivity(intent);
    }

    public void switchActivityWithArrayListForResult(ArrayList arrayList, int requestCode, Class<? extends Activity> activity) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtra(CONSTANT_TYPE_ARRAYLIST, arrayList);
        startActivityForResult(intent, requestCode);
    }
}
