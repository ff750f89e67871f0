/*
 * Shows one notice as a web page. initView reads the "id" extra and appends it to the H5
 * notice-detail address, and initData builds an AgentWeb in view_group that loads that address.
 * initView has to run first so that newUrl already holds the id, and a RefreshDataEvent reloads
 * the page.
 */
package com.norterix.fruitsEStore.home;

import android.view.View;
import android.widget.RelativeLayout;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.just.agentweb.AgentWeb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoticeDetailActivity extends ColoredStatusBarActivity {

    private String mId;
    /**
     * The address ends in "id=", so the notice id is appended directly; a missing extra leaves mId
     * null, and concatenation then appends the text "null".
     */
    private String url = RetrofitFactory.H5URL + "/home/noticeDetail?type=app&id=";

    private String newUrl = "";

    private RelativeLayout mViewGroup;

    private AgentWeb mAgentWeb;

    @Override
    protected void initView() {
        mId = getIntent().getStringExtra("id");
        mViewGroup = (RelativeLayout) findViewById(R.id.view_group);
        newUrl = url + mId;

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        // The web view fills view_group in both directions and shows the default loading
        // indicator; it is kept so that a refresh event can reload it.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mViewGroup, new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(newUrl);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_notice_detail;
    }


    /**
     * A refresh event reloads the existing AgentWeb page, or runs initData if none has been built yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        if (mAgentWeb != null) {
            mAgentWeb.getUrlLoader().reload();
            // Returning here keeps a second AgentWeb from being built in the same parent.
            return;
        }
        initData();
    }
}
