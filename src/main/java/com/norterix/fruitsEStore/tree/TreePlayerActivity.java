/*
 * Shows a tree's video followed by its images in a swipeable pager, with a video tab and a picture
 * tab above it. initView reads the TreeDetailBean passed under "treeDetailBean" and finds the
 * views. initAction then wires the clicks and creates the TreePlayerAdapter, and only after that
 * calls initTreeData, which needs both the bean and the adapter. Page 0 always holds the video
 * slot. Selecting any later page switches the tabs to pictures, shows an index counter and pauses
 * playback, and returning to page 0 resumes it. Every player is released when the activity pauses.
 */
package com.norterix.fruitsEStore.tree;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvavio.videoplayerlibrary.JZVideoPlayer;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.TreeDetailBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.tree.adapter.TreePlayerAdapter;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 树详情播放
 */
public class TreePlayerActivity extends ColoredStatusBarActivity implements View.OnClickListener {
    private ViewPager mBanner;
    private ImageView mIvback;
    private TextView mTvVideo;
    private View mViewVideo;
    private TextView mTvPic;
    private View mViewPic;
    private TreePlayerAdapter bannerAdapter;
    /**
     * Holds the video URL at index 0, then the bean's banner images; the counter and the tab logic
     * both assume this order.
     */
    private ArrayList<String> mBannerList = new ArrayList<>();
    private TreeDetailBean.DataBean mTreeDetailBean;
    private String mVideo;
    private TextView mTvPosition;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tree_player;
    }

    @Override
    protected void initView() {
        mTreeDetailBean = (TreeDetailBean.DataBean) getIntent().getSerializableExtra("treeDetailBean");
        mIvback = (ImageView) findViewById(R.id.left_icon);
        mTvVideo = (TextView) findViewById(R.id.tv_video);
        mViewVideo = findViewById(R.id.view_video);
        mTvPic = (TextView) findViewById(R.id.tv_pic);
        mViewPic = findViewById(R.id.view_pic);
        mBanner = (ViewPager) findViewById(R.id.banner);
        mTvPosition = (TextView) findViewById(R.id.tv_position);
    }

    @Override
    protected void initAction() {
        mIvback.setOnClickListener(this);
        mTvVideo.setOnClickListener(this);
        mTvPic.setOnClickListener(this);
        bannerAdapter = new TreePlayerAdapter(TreePlayerActivity.this);
        mBanner.setAdapter(bannerAdapter);
        mBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position > 0) {
                    // The counter leaves out the video page: with a video and three images (size
                    // 4), page 2 reads "2/3" and page 3 reads "3/3".
                    mTvPosition.setText(position + "/" + (mBannerList.size() - 1));
                    mTvPosition.setVisibility(View.VISIBLE);
                    refreshViewState(false);
                    // Swiping off the video pauses it through the player library's static pause
                    // call, and coming back to page 0 resumes it the same way.
                    bannerAdapter.pause();
                } else {
                    refreshViewState(true);
                    mTvPosition.setVisibility(View.GONE);
                    bannerAdapter.resume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        initTreeData();
    }

    /**
     * Rebuilds the page list from the bean, and does nothing if the intent carried no bean.
     * getBannerList() must return a non-null list, since addAll would throw on null. The video URL
     * is added first whatever its value, so page 0 is always the video slot.
     */
    private void initTreeData() {
        if (mTreeDetailBean != null) {
            mBannerList.clear();
            mVideo = mTreeDetailBean.getVideo();
            mBannerList.add(mVideo);
            mBannerList.addAll(mTreeDetailBean.getBannerList());
            // After the update, the offscreen limit is set above the page count, so every page
            // stays alive while swiping, including the playing video, instead of being destroyed
            // and rebuilt.
            bannerAdapter.update(mBannerList);
            //预加载
            mBanner.setOffscreenPageLimit(mBannerList.size() + 1);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        // The video tab jumps to page 0 and the picture tab to page 1, the first image. Both also
        // refresh the tabs directly, because ViewPager fires onPageSelected only when the page
        // actually changes.
        switch (view.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.tv_video:
                mBanner.setCurrentItem(0);
                refreshViewState(true);
                break;
            case R.id.tv_pic:
                mBanner.setCurrentItem(1);
                refreshViewState(false);
                break;
        }
    }

    /**
     * When isPlay is true, the video tab's text turns white, its indicator view shows, and the
     * picture tab turns grey with its indicator hidden; false does the reverse.
     */
    private void refreshViewState(boolean isPlay) {
        if (isPlay) {
            mViewVideo.setVisibility(View.VISIBLE);
            mViewPic.setVisibility(View.INVISIBLE);
            mTvVideo.setTextColor(Color.WHITE);
            mTvPic.setTextColor(Color.parseColor("#999999"));
        } else {
            mViewVideo.setVisibility(View.INVISIBLE);
            mViewPic.setVisibility(View.VISIBLE);
            mTvPic.setTextColor(Color.WHITE);
            mTvVideo.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public void onBackPressed() {
        // If the player library reports it handled the back press, the activity stays open.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases all players through the library's static call each time the activity pauses.
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * On a RefreshDataEvent, delivered on the main thread, the page list is rebuilt from the same
     * bean received at start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        initTreeData();
    }
}
