/*
 * Hosts an AgentWeb page loaded from the "url" extra or, failing that, from a raw "html" extra,
 * with an optional title bar. initAction reads the intent extras and wires the back controls, and
 * initData calls loadUrl. A RefreshDataEvent calls loadUrl again, which reuses the existing
 * AgentWeb instead of building another. Leaving through back sets result 3. In HTML mode, loading
 * the resource equal to "success_url" sets result 2 and finishes.
 */
package com.norterix.fruitsEStore.home;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseActivity;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProgressWebViewActivity extends BaseActivity {

    private TextView mTitle;
    private ImageView back;
    private String mTitleContent;
    private boolean mIsShowTitle;
    private RelativeLayout mRlTitle;
    private View mView;
    private RelativeLayout mViewGroup;
    private String mUrl;
    private String mHtml;
    private String mSuccessUrl;
    private View mBackView;
    private AgentWeb mAgentWeb;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_progress_webview;
    }

    @Override
    protected void initView() {
        mViewGroup = findViewById(R.id.view_group);
        mTitle = findViewById(R.id.title);
        back = findViewById(R.id.iv_back);
        mView = findViewById(R.id.view);
        mRlTitle = findViewById(R.id.rela_title);
        mBackView = new View(this);
    }

    @Override
    protected void initAction() {
        mTitleContent = getIntent().getStringExtra("title");
        // The title bar is shown unless the caller explicitly passes false.
        mIsShowTitle = getIntent().getBooleanExtra("isShowTitle", true);
        mUrl = getIntent().getStringExtra("url");
        mSuccessUrl = getIntent().getStringExtra("success_url");
        mHtml = getIntent().getStringExtra("html");
        back.setOnClickListener(v -> {
            setResult(3);
            finish();
        });
        mBackView.setOnClickListener(v -> {
            setResult(3);
            finish();
        });
        mTitle.setText(mTitleContent);
        if (mIsShowTitle) {
            mRlTitle.setVisibility(View.VISIBLE);
            mView.setBackgroundColor(Color.WHITE);
        } else {
            mRlTitle.setVisibility(View.GONE);
            // Without a title bar, this view gets a fixed non-white background instead of white.
            mView.setBackgroundColor(Color.parseColor("#b29875"));
        }
    }

    @Override
    protected void initData() {
        loadUrl();
    }

    private void loadUrl() {
        // Calls after the first, such as from the refresh event, only reload content into the
        // existing instance. The URL again takes precedence over the HTML.
        if (mAgentWeb != null) {
            if (!TextUtils.isEmpty(mUrl)) {
                mAgentWeb.getUrlLoader().loadUrl(mUrl);
            } else if (!TextUtils.isEmpty(mHtml)) {
                mAgentWeb.getUrlLoader().loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
            }
            return;
        }
        if (!TextUtils.isEmpty(mUrl)) {
            // URL mode does not install MineWebViewClient, so success_url is watched only in HTML
            // mode.
            mAgentWeb = AgentWeb.with(ProgressWebViewActivity.this)
                    .setAgentWebParent(mViewGroup, new RelativeLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .createAgentWeb()
                    .ready()
                    .go(mUrl);//连接加载中
        } else if (!TextUtils.isEmpty(mHtml)) {
            MineWebViewClient webViewClient = new MineWebViewClient();
            mAgentWeb = AgentWeb.with(ProgressWebViewActivity.this)
                    .setAgentWebParent(mViewGroup, new RelativeLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .setWebViewClient(webViewClient)
                    .createAgentWeb()
                    .get();
            // With a null base URL, the HTML string is loaded directly as UTF-8 text/html.
            mAgentWeb.getUrlLoader()
                    .loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
            //透明占位，用户点击时返回
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(160, 120);
            // The 160 by 120 pixel transparent view has no layout rules, so it sits at the
            // container's top-left. Because it is added after the web view, it lies on top of the
            // page, and tapping it finishes with result 3 like the back icon.
            mBackView.setLayoutParams(params);
            mBackView.setBackgroundColor(Color.TRANSPARENT);
            mViewGroup.addView(mBackView);
        }
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        loadUrl();
    }

    private class MineWebViewClient extends WebViewClient {

        @Override
        public void onLoadResource(WebView view, String url) {
            // Checked for every loaded resource. A null success_url never matches, so in that case
            // the page just stays open.
            if (url.equals(mSuccessUrl)) {
                setResult(2);
                finish();
            }
            super.onLoadResource(view, url);
        }
    }
}
