/*
 * Hosts the order list as five swipeable pages in a fixed order: all orders, awaiting payment,
 * awaiting shipment, awaiting receipt and awaiting review. initView builds the title bar, creates
 * the five fragments and adds the tabs, and initAction reads which page to open. initData then
 * attaches DetailFragmentPagerAdapter to the pager, links the tab strip to it and jumps to that
 * page. The fragment fields, the tab texts and the adapter's switch statements all share the same
 * index order, so adding or moving a page means changing each of them together.
 */
package com.norterix.fruitsEStore.mine.order;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;

import com.androidkun.xtablayout.XTabLayout;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.TabBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.mine.order.fragment.AllOrdersFragment;
import com.norterix.fruitsEStore.mine.order.fragment.CommentFragment;
import com.norterix.fruitsEStore.mine.order.fragment.PendingPaymentFragment;
import com.norterix.fruitsEStore.mine.order.fragment.PendingReceiptFragment;
import com.norterix.fruitsEStore.mine.order.fragment.ToBeDeliveredFragment;
import com.norterix.fruitsEStore.widget.NevigationViewPager;
import com.norterix.fruitsEStore.widget.TitleView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderActivity extends ColoredStatusBarActivity {
    private Context mContext;
    private TitleView mTitleView;
    private XTabLayout mTabLayout;
    private NevigationViewPager mNevigationViewPager;
    private DetailFragmentPagerAdapter mDetailFragmentPagerAdapter;
    private List<TabBean> mTabList = new ArrayList<>();
    private AllOrdersFragment mAllOrdersFragment;
    private PendingPaymentFragment mPendingPaymentFragment;
    private ToBeDeliveredFragment mToBeDeliveredFragment;

    private PendingReceiptFragment mPendingReceiptFragment;
    private CommentFragment mCommentFragment;
    /**
     * Index of the page to show first, taken from the "currentPosition" extra, and 0 (all orders)
     * when the extra is absent. It is read in initAction and used in initData, so initAction has
     * to run first.
     */
    private  int mCurrentPosition;

    private void initTabList(){
        mTabList.add(new TabBean("全部",true));
        mTabList.add(new TabBean("待付款",false));
        mTabList.add(new TabBean("待发货",false));
        mTabList.add(new TabBean("待收货",false));
        mTabList.add(new TabBean("待评价",false));
    }

    /**
     * Creates the single instance of each page that getItem hands back. This must run before the
     * adapter is attached in initData, or getItem would return null fields.
     */
    private void initFragment(){
        mAllOrdersFragment = new AllOrdersFragment();
        mPendingPaymentFragment = new PendingPaymentFragment();
        mToBeDeliveredFragment = new ToBeDeliveredFragment();
        mPendingReceiptFragment = new PendingReceiptFragment();
        mCommentFragment=new CommentFragment();
    }
    @Override
    protected void initView() {
        mContext=this;
        mTitleView=findViewById(R.id.title_my_order);
        mTitleView.setTitle("我的订单");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setRightIcon(R.drawable.nav_icon_search);


        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The right-hand search icon opens SearchOrderActivity on top of this screen.
        mTitleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(MyOrderActivity.this,SearchOrderActivity.class);
                startActivity(intent);
            }
        });

        mTabLayout=(XTabLayout) findViewById(R.id.tablayout);
        mNevigationViewPager=(NevigationViewPager)findViewById(R.id.vp_detail);
        mNevigationViewPager.setScrollble(true);
        // A limit of 5 with only five pages keeps every page inside the retained range, so all the
        // fragments stay alive while the user swipes.
        mNevigationViewPager.setOffscreenPageLimit(5);
        initFragment();
        // MODE_FIXED spreads the five tabs across the width instead of letting them scroll.
        mTabLayout.setTabMode(XTabLayout.MODE_FIXED);
        mTabLayout.addTab(mTabLayout.newTab().setText("全部"));
        mTabLayout.addTab(mTabLayout.newTab().setText("待付款"));
        mTabLayout.addTab(mTabLayout.newTab().setText("待发货"));
        mTabLayout.addTab(mTabLayout.newTab().setText("待收货"));
        mTabLayout.addTab(mTabLayout.newTab().setText("待评价"));

    }

    @Override
    protected void initAction() {
       mCurrentPosition=getIntent().getIntExtra("currentPosition",0);
    }

    @Override
    protected void initData() {
        mDetailFragmentPagerAdapter=new DetailFragmentPagerAdapter(getSupportFragmentManager());
        mNevigationViewPager.setAdapter(mDetailFragmentPagerAdapter);
        // Links the tab strip and the pager, so selecting a tab and swiping stay in sync.
        // getPageTitle supplies the same labels as the tabs added in initView.
        mTabLayout.setupWithViewPager(mNevigationViewPager);
        // Jumps to the requested page. A value of 2, for example, opens the awaiting-shipment
        // list, and ViewPager clamps values outside 0 to 4.
        mNevigationViewPager.setCurrentItem(mCurrentPosition);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_order;
    }
    private class DetailFragmentPagerAdapter extends FragmentPagerAdapter {

        public DetailFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return mAllOrdersFragment;
                case 1:
                    return mPendingPaymentFragment;
                case 2:
                    return mToBeDeliveredFragment;
                case 3:
                    return mPendingReceiptFragment;
                case 4:
                    return mCommentFragment;

            }
            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "全部";
                case 1:
                    return "待付款";
                case 2:
                    return "待发货";
                case 3:
                    return "待收货";
                case 4:
                    return "待评价";
                default:
                    return super.getPageTitle(position);
            }
        }

        @Override
        public int getCount() {
            // Must stay equal to the number of cases in getItem and getPageTitle.
            return 5;
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }
}
