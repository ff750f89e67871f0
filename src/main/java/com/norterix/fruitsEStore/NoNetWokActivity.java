/*
 * Screen shown when the network is unavailable. Its refresh button checks connectivity; when
 * connected it posts RefreshDataEvent, which MainActivity handles by reloading the cart badge, and
 * then closes itself. While still offline it only shows a toast.
 */
package com.norterix.fruitsEStore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.utils.NetworkUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class NoNetWokActivity extends AppCompatActivity {

    private TextView mTvRefresh;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is set to dark text before the layout is inflated. initView must run
        // before initAction because the click listener is attached to the view that initView
        // finds.
        ImmersionBar.with(this).statusBarDarkFont(true).init();
        setContentView(R.layout.activity_no_network);
        initView();
        initAction();
    }

    protected void initView() {
        mTvRefresh = (TextView) findViewById(R.id.tv_refresh);
    }

    protected void initAction() {
        mTvRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isConnected()) {
                    EventBus.getDefault().post(new RefreshDataEvent());
                    finish();
                } else {
                    ToastUtils.show(NoNetWokActivity.this, "当前网络状态不佳");
                }
            }
        });
    }
}
