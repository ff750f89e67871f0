/*
 * Shows a question's title and HTML body, taken from the launching Intent's "title" and "content"
 * extras, in a WebView. initData reads both extras, sets the title bar, and loads the content with
 * CSS_STYLE prepended. A RefreshDataEvent reloads the same stored content without reading the
 * Intent again.
 */
package com.norterix.fruitsEStore.mine;

import android.view.View;
import android.webkit.WebView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.widget.TitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 问题详情界面
 */
public class QuestionDeatilActivity extends ColoredStatusBarActivity {

    /**
     * Prepended to every page: body text is black and images are capped at the WebView's width.
     */
    public static final String CSS_STYLE = "<style>body {color:#000;} img {max-width:100%;}</style>";
    private TitleView mTitleView;
    private WebView mWebView;
    private String title;
    private String content;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_question_deatil;
    }

    @Override
    protected void initView() {
        mTitleView = findViewById(R.id.title_question_detail);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = findViewById(R.id.webview);
        // Painted white so the area behind the HTML matches the page background.
        mWebView.setBackgroundColor(getResources().getColor(R.color.white));
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        mTitleView.setTitle(title);
        // Loaded as UTF-8 HTML with no base URL. If the content extra is absent, string
        // concatenation appends the text null after the style block.
        mWebView.loadDataWithBaseURL(null, CSS_STYLE + content, "text/html; charset=UTF-8", "null", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshEvent) {
        // Reloads from the content field saved in initData, so it shows the same text with the
        // same style.
        mWebView.loadDataWithBaseURL(null, CSS_STYLE + content, "text/html; charset=UTF-8", "null", null);
    }
}
