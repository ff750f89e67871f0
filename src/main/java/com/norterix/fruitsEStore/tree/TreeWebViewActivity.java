/*
 * Loads an article by the id passed under "articleId" and shows its title and HTML body.
 * initAction reads the id and initData starts the request. The response fills the title view and
 * hands the content to loadHtml, which embeds an AgentWeb in view_group. The same request runs
 * again on a RefreshDataEvent. The loading hooks are empty, so this screen shows no progress UI of
 * its own.
 */
package com.norterix.fruitsEStore.tree;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseActivity;
import com.norterix.fruitsEStore.data.TreeProtocolBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.just.agentweb.AgentWeb;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TreeWebViewActivity extends BaseActivity {
    private FrameLayout mViewGroup;
    private ImageView back;
    private String mArticleId;
    private TextView mTitle;
    private AgentWeb mAgentWeb;

    @Override
    protected void initView() {
        mViewGroup = (FrameLayout) findViewById(R.id.view_group);
        back = (ImageView) findViewById(R.id.iv_back);
        mTitle = (TextView) findViewById(R.id.title);
    }

    @Override
    protected void initAction() {
        // getHtml depends on this value. A missing extra leaves it null, and that null is passed
        // straight to the request.
        mArticleId = getIntent().getStringExtra("articleId");
        back.setOnClickListener(view -> finish());
    }

    @Override
    protected void initData() {
        getHtml();
    }

    private void getHtml() {
        // The request runs on the IO scheduler and its result arrives on the main thread.
        // bindToLifecycle ties the subscription to the activity's lifecycle. onSuccess expects
        // getData() to be non-null.
        RetrofitFactory.getFactory().createService().getTreeProtocol(mArticleId)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TreeProtocolBean>() {
                    @Override
                    public void onSuccess(TreeProtocolBean treeProtocolBean) {
                        String title = treeProtocolBean.getData().getTitle();
                        String content = treeProtocolBean.getData().getContent();
                        mTitle.setText(title);
                        loadHtml(content);
                    }
                });
    }

    private void loadHtml(String content) {
        // The first call builds an AgentWeb that fills mViewGroup (-1 is MATCH_PARENT); later calls
        // reuse it. The content is loaded as UTF-8 HTML with no base URL.
        if (mAgentWeb == null) {
            mAgentWeb = AgentWeb.with(this)
                    .setAgentWebParent(mViewGroup, new FrameLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .createAgentWeb()
                    .get();
        }
        mAgentWeb.getUrlLoader()
                .loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        // Repeats the request with the same article id. loadHtml reuses the AgentWeb already
        // built, so only the title and content change.
        getHtml();
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tree_webview;
    }
}
