/*
 * Activity base that shows and hides the loading dialog BaseActivity creates, and can paint the
 * status bar the dark color returned by getColor. On Lollipop and later setStatusBar just sets the
 * window's status bar color. On KitKat it makes the status bar translucent, pushes the content
 * down by the status bar height and puts a colored view of that height behind it.
 */
package com.norterix.fruitsEStore.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public abstract class ColoredStatusBarActivity extends BaseActivity {
    private int mColor = Color.parseColor("#191b20");

    @Override
    protected void showLoading() {
        if (mLoadingView != null) {
            mLoadingView.show();
        }
    }

    @Override
    protected void dismissLoading() {
        if (mLoadingView != null) {
            mLoadingView.dismiss();
        }
    }

    /**
     * Subclasses override this to change the color used by setStatusBar; it is a no-argument
     * method, separate from Context.getColor(int).
     */
    protected int getColor() {
        return mColor;
    }

    public void setStatusBar() {
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getColor());
            return;
        }

        // Below KitKat neither branch applies and the status bar is left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //将内容区域延伸到status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //获取status bar高度值
            int statusBarHeight = getStatusBarHeight(this);
            //获取到setContentView填充的View
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // With a translucent status bar the content starts under the bar, so its top
                // margin grows by the bar height: a margin of 0 becomes 72 when the bar is 72 px
                // tall, and the layout begins just below it.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                //不让子View适应系统窗口，避免出现重复的status bar高度
                ViewCompat.setFitsSystemWindows(mChildView, false);
                //设置对应平移
                lp.topMargin += statusBarHeight;
                Log.e("topMargin", "" + lp.topMargin);
                mChildView.setLayoutParams(lp);
            }
            //得到Window最底层的view，获取他的第一个view
            FrameLayout decorViewGroup = (FrameLayout) getWindow().getDecorView();
            // If this first child is already exactly as tall as the status bar, it is treated as a
            // status view added earlier and only recolored; otherwise a new colored view is
            // inserted at index 0.
            View statusBarView = decorViewGroup.getChildAt(0);
            //添加状态栏View，或者改变已有状态栏View的颜色
            if (statusBarView != null && statusBarView.getLayoutParams().height != statusBarHeight) {
                statusBarView = new View(this);
                ViewGroup.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBarView.setBackgroundColor(getColor());
                statusBarView.setLayoutParams(layoutParams);
                decorViewGroup.addView(statusBarView, 0);
            } else {
                statusBarView.setBackgroundColor(getColor());
            }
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
        // Looks up the platform's status_bar_height dimension; getIdentifier returns 0 when it
        // does not exist, and the height is then reported as 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
}
