/*
 * Holds app-wide state. At startup, onCreate creates the activity list and publishes this instance
 * through two static fields. It then sets up the utility library, registers with WeChat,
 * configures Umeng analytics and creates the QQ login instance. Activities are tracked in a static
 * list through addActivity and removeActivity, so the static clear methods can finish them all at
 * once. RxJava subscriptions can be pooled in one CompositeDisposable and disposed together.
 */
package com.norterix.fruitsEStore;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.blankj.utilcode.utils.Utils;
import com.norterix.fruitsEStore.base.BaseActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

public class FruitsEStoreApplication extends Application {
    /** 每页展示的数据量 **/
    public static int mPageSize = 15;
    /**
     * Created in onCreate, so addActivity and the clear methods need onCreate to have run first.
     * Insertion order matters because clearActivitysExpectMain spares index 0.
     */
    private static List<BaseActivity> mActivitys;
    public static FruitsEStoreApplication mApplication;
    private static FruitsEStoreApplication mContext;
    private CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public static IWXAPI mWxapi;
    public static Tencent mTencent;

    @Override
    public void onCreate() {
        super.onCreate();
        mActivitys = new LinkedList<>();
        mApplication = this;
        mContext = this;
        initContext();
        initWechat();

        UMConfigure.init(mApplication,"YOUR_UMENG_APP_KEY","umeng", UMConfigure.DEVICE_TYPE_PHONE,null);
        UMConfigure.setLogEnabled(true);
//初始化腾讯登录
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes outside the primary dex can be loaded when
        // onCreate sets up the SDKs.
        MultiDex.install(this);
    }

    private void initWechat() {
        mWxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将该app注册到微信
        mWxapi.registerApp("YOUR_WECHAT_APP_ID");
    }
    public void addActivity(BaseActivity activity) {
        mActivitys.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        mActivitys.remove(activity);
    }

    /**
     * Calls finish() on every non-null registered activity but removes no entries; the list only
     * shrinks through removeActivity.
     */
    public static void clearActivities() {
        ListIterator<BaseActivity> iterator = mActivitys.listIterator();

        while (iterator.hasNext()) {
            BaseActivity activity = iterator.next();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 清除除第一个Activity外所有的Activity
     */
    public static void clearActivitysExpectMain() {
        // Every index except 0 gets finish(). For a list holding Main, Detail and Pay, only Detail
        // and Pay are finished.
        for (int i = 0; i < mActivitys.size(); i++) {
            if (i != 0) {
                if (mActivitys.get(i) != null) {
                    mActivitys.get(i).finish();
                }
            }
        }
    }

    public static FruitsEStoreApplication getContext() {
        return mContext;
    }

    /**
     * 添加订阅
     */
    public void addSubscription(Disposable s) {
        this.mCompositeDisposable.add(s);
    }
    public void clearSubscription() {
        // clear disposes all pooled subscriptions but keeps the container usable for later
        // addSubscription calls.
        this.mCompositeDisposable.clear();
    }

    private void initContext() {
        Utils.init(this);
    }
}
