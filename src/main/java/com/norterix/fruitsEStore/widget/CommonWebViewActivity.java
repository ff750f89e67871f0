/*
 * Full-screen page that opens a URL in an AgentWeb view under a title bar. Callers start it
 * through startToWebViewAc, which stores the URL and title as intent extras; initView reads them
 * and binds the views. loadUrl, run from initData, builds the web view inside view_group and loads
 * the URL, so it relies on the container and URL that initView sets. Pause, resume and destroy are
 * forwarded to the web view so it follows the activity's lifecycle.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseActivity;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.just.agentweb.AgentWeb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommonWebViewActivity extends BaseActivity {
    private String mUrl;
    private String mTitle;
    private TextView mTvTitle;
    FrameLayout viewGroup;
    private AgentWeb mAgentWeb;

    /**
     * The extra keys here must match those read in initView.
     */
    public static void startToWebViewAc(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("INTENT_WEB_URL", url);
        intent.putExtra("INTENT_WEB_TITLE", title);
        context.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_common_web_view;
    }

    @Override
    protected void initView() {
        // A missing extra gives null for the URL or title.
        mUrl = getIntent().getStringExtra("INTENT_WEB_URL");
        mTitle = getIntent().getStringExtra("INTENT_WEB_TITLE");

        mTvTitle = findViewById(R.id.tv_title);
        mTvTitle.setText(mTitle);
        viewGroup = findViewById(R.id.view_group);

        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData() {

        loadUrl();
    }

    @Override
    protected void initAction() {

    }

    private void loadUrl() {
        // -1, -1 is MATCH_PARENT for both sides, so the web view fills the container; the result
        // is kept for the lifecycle hooks below.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(viewGroup, new FrameLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(mUrl);
    }

    @Override
    protected void onPause() {
        // mAgentWeb is set only once loadUrl has run, hence the null check in each lifecycle hook.
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }

}
