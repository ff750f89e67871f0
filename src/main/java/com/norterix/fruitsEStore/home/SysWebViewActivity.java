/*
 * Shows web content under a title bar and picks its source from intent extras. initView reads the
 * title, url and html extras, and initAction configures the WebView. initData then loads the url
 * if it is non-empty, else the html string, else fetches rule text from the server, wraps it in a
 * padded div and shows it with the server's title. A delivered RefreshDataEvent reruns that
 * choice.
 */
package com.norterix.fruitsEStore.home;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.RulesListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @类名：h5界面
 */
public class SysWebViewActivity extends ColoredStatusBarActivity {

    private String mTitleContent;
    private String mUrl;
    private String mHtml;
    private WebView mWebView;
    private TextView mTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sys_web_view;
    }

    @Override
    protected void initView() {
        // Any of these extras may be absent and then read as null; initData treats null and empty
        // alike.
        mTitleContent = getIntent().getStringExtra("title");
        mUrl = getIntent().getStringExtra("url");
        mHtml = getIntent().getStringExtra("html");
        mTitle = (TextView) findViewById(R.id.title);
        mWebView = (WebView) findViewById(R.id.webview);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initAction() {
        // Set from the extra here; getCommissionList may replace it with the server's title later.
        mTitle.setText(mTitleContent);
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //是否支持Zoom
        mWebSettings.setBuiltInZoomControls(true);
        //是否支持缩放,这个值默认为true,
        // 并且setBuiltInZoomControls(true)也必须设置为true才会起到作用。
        mWebSettings.setSupportZoom(true);
        //设置此属性，可任意比例缩放
        mWebSettings.setUseWideViewPort(true);

        //加载的网页根据实际显示出来的webview宽度进行缩放
        mWebSettings.setLoadWithOverviewMode(true);

        //开启地理位置支持
        mWebSettings.setGeolocationEnabled(true);

        //设置DOM storage API 是否开启，默认false
        mWebSettings.setDomStorageEnabled(true);

        //文字缩放比例固定为100%
        mWebSettings.setTextZoom(100);
        mWebView.requestFocus();
        mWebSettings.setDisplayZoomControls(false);
        //设置默认显示编码
        mWebSettings.setDefaultTextEncodingName("UTF-8");
        //允许访问文件或者网络
        mWebSettings.setAllowContentAccess(true);
        mWebSettings.setAllowFileAccess(true);

        // 禁止file域的同源策略问题
        mWebSettings.setAllowFileAccessFromFileURLs(false);
        mWebSettings.setAllowUniversalAccessFromFileURLs(false);

        //隐藏横向滚动条
        mWebView.setHorizontalScrollBarEnabled(false);
        //隐藏纵向滚动条
        mWebView.setVerticalScrollBarEnabled(false);
        //滚动条覆盖在内容区域内
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        // The mixed-content setting exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //api21以上默认不加载http混合的网络
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
            // The client is set after loadUrl. Returning true and loading the new url here keeps
            // every followed link inside this WebView instead of handing it to another app.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        } else if (!TextUtils.isEmpty(mHtml)) {
            // A null base URL means relative links in the string have no origin to resolve
            // against.
            mWebView.loadDataWithBaseURL(null, mHtml, "text/html", "utf-8", null);
        } else {
            getCommissionList();
        }
    }

    private void getCommissionList() {
        RetrofitFactory.getFactory().createService().getRule()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RulesListBean>() {
                    @Override
                    public void onSuccess(RulesListBean bean) {
                        // When getData() is null nothing changes, so the extra's title stays over
                        // a blank page.
                        if (bean.getData() != null) {
                            String content = bean.getData().getData().getContent();
                            String title = bean.getData().getData().getTitle();
                            // For example, content "<p>a</p>" becomes the same paragraph inside a
                            // div with 30px side and top padding and 30px line height.
                            String html = "<div style=\"padding:30px 30px 0;line-height:30px\">" + content + "</div>";
                            mTitle.setText(title);
                            mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void messageEventBus(RefreshDataEvent info) {
        // Reruns the source choice, so a url or html extra is reloaded and only the fallback case
        // refetches rules.
        initData();
    }
}
