/*
 * Shows a static franchise page whose title bar reads 招商加盟; its back icon finishes the activity,
 * and initAction and initData do nothing.
 */
package com.norterix.fruitsEStore.home;

import android.view.View;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.widget.TitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description:招商加盟
 *
 */
public class MerchantsJoinActivity extends ColoredStatusBarActivity {
    private TitleView mTitleView;

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_merchantsJoin);
        mTitleView.setTitle("招商加盟");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        // The title colour comes from the text_black colour resource.
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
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

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_merchants_join;
    }


    /**
     * RefreshDataEvent is received on the main thread but has no effect on this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }

}
