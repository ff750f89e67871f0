/*
 * Sets up a screen with a title bar whose back button finishes the activity, a coupon RecyclerView
 * laid out vertically, a second list backed by a discount adapter started on an empty list, and a
 * badge drawn on the cart count view. All of this wiring happens in initView.
 */
package com.norterix.fruitsEStore.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.adapter.CouponCenterListAdapter;
import com.norterix.fruitsEStore.home.adapter.DiscountAreaListAdapter;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.WrapContentListView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class CouponCenterActivity extends ColoredStatusBarActivity {

    private TitleView mTitleView;

    private TextView mTextView;

    private RecyclerView mCouponListView;

    private CouponCenterListAdapter mCouponCenterListAdapter;

    private WrapContentListView mDiscountAreaListView;

    private DiscountAreaListAdapter mDiscountAreaListAdapter;

    private Badge mBadge;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_coupon_center;
    }

    @Override
    protected void initView() {

        mTitleView = findViewById(R.id.title_coupon_center);
        mTitleView.setTitle("领券中心");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CouponCenterActivity.this.finish();
            }
        });
        mTextView=findViewById(R.id.tv_cart_number);

        mCouponListView=findViewById(R.id.wlv_coupon_center);
        mDiscountAreaListView=findViewById(R.id.wlv_hot_sell);


        mCouponCenterListAdapter=new CouponCenterListAdapter();
        // Passes false as the third argument, where DiscountAreaActivity passes true to the same
        // adapter.
        mDiscountAreaListAdapter=new DiscountAreaListAdapter(this,new ArrayList<>(),false);

        // A RecyclerView lays out no rows without a layout manager, so this must be set for the
        // coupon rows to appear.
        mCouponListView.setLayoutManager(new LinearLayoutManager(this));
        mCouponListView.setAdapter(mCouponCenterListAdapter);
        mDiscountAreaListView.setAdapter(mDiscountAreaListAdapter);

        mBadge=new QBadgeView(this).bindTarget(mTextView).setBadgeNumber(5);
        mBadge.setShowShadow(false);
        // The true flags here and in setGravityOffset mark the size and offsets as scaled units
        // rather than raw pixels.
        mBadge.setBadgeTextSize(10, true);
        mBadge.setGravityOffset(5,5,true);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {

    }

}
