/*
 * Shows a rules screen with a black "规则" title bar whose back button closes the activity, and
 * attaches mAdapter to the rules ListView in initView. initAction, initData and the
 * RefreshDataEvent handler have empty bodies, so this class loads no data into the list and reacts
 * to no events.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.mine.adapter.RuleListAdapter;
import com.norterix.fruitsEStore.widget.TitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 规则
 */
public class CommissionActivity extends ColoredStatusBarActivity{
    private TitleView mTitleView;
    private int mPageNumber = 1;
    private ListView mListView;
    private RuleListAdapter mAdapter;
    private Context mContext;

    @Override
    protected void initView() {
        mContext = this;
        mTitleView = (TitleView) findViewById(R.id.title_rule);
        mTitleView.setTitle("规则");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mListView = (ListView) findViewById(R.id.lv_rules);
        mListView.setAdapter(mAdapter);
    }
    @Override
    protected void initAction() {
       
    }
    @Override
    protected void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent message) {
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_commission;
    }

}
