/*
 * Shows a product's video and pictures in one swipeable pager. initView reads the serialized info
 * bean from the intent extra "infoBean" and binds the views. initAction wires the listeners and
 * creates the adapter before filling it. In the filled list, page 0 is the video URL and the later
 * pages are the comma-separated picture entries. Tab clicks and page changes share
 * refreshViewState to highlight the active tab, and leaving page 0 pauses the adapter while
 * returning to it resumes it. Back presses go to JZVideoPlayer first, and onPause releases all
 * videos.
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
import com.norterix.fruitsEStore.data.GoodsInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.tree.adapter.GoodsPlayerAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述：商品视频详情页面
 */
public class GoodsPlayerActivity extends ColoredStatusBarActivity implements View.OnClickListener {


    /**
     * Product info from the intent; when null, initTreeData skips filling and the pager stays
     * empty.
     */
    private GoodsInfo.DataBean.InfoBean mInfoBean;
    private ImageView mIvback;
    private TextView mTvVideo;
    private View mViewVideo;
    private TextView mTvPic;
    private View mViewPic;
    private ViewPager mBanner;
    private TextView mTvPosition;
    private GoodsPlayerAdapter bannerAdapter;
    /**
     * Pager contents in order: index 0 is the video URL and indices 1 onward are picture entries,
     * so the picture count is size minus one.
     */
    private ArrayList<String> mBannerList = new ArrayList<>();
    private String mVideo;

    @Override
    protected void initView() {
        mInfoBean = (GoodsInfo.DataBean.InfoBean) getIntent().getSerializableExtra("infoBean");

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

        bannerAdapter = new GoodsPlayerAdapter(this);
        mBanner.setAdapter(bannerAdapter);
        mBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) { }

            @Override
            public void onPageSelected(int i) {
                // page 0 is the video, the rest are pictures
                if (i > 0){
                    // Example: one video plus 3 pictures gives size 4, so selecting page 2 shows
                    // "2/3".
                    mTvPosition.setText(i + "/" + (mBannerList.size() -1));
                    mTvPosition.setVisibility(View.VISIBLE);
                    refreshViewState(false);
                    // The adapter is paused when leaving the video page and resumed on returning
                    // to page 0.
                    bannerAdapter.pause();
                }else {
                    refreshViewState(true);
                    mTvPosition.setVisibility(View.GONE);
                    bannerAdapter.resume();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });

        initTreeData();
    }

    private void initTreeData() {
        if (mInfoBean != null){
            String pic = mInfoBean.getPic();
            // Each comma-separated piece becomes one picture page, so "a,b" yields two pages and
            // an empty string yields one empty entry.
            List<String> picList = Arrays.asList(pic.split(","));
            mVideo = mInfoBean.getMovie();
            // The video goes in first so it sits at index 0, which onPageSelected and the video
            // tab both rely on.
            mBannerList.add(mVideo);
            mBannerList.addAll(picList);
            bannerAdapter.update(mBannerList);
            // The limit exceeds the page count, so every page stays alive and the video page is
            // not destroyed when swiping to distant pictures.
            mBanner.setOffscreenPageLimit(mBannerList.size()+1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_icon:
                finish();
                break;
            case R.id.tv_video:
                // State is also refreshed here directly, because setCurrentItem fires
                // onPageSelected only when the page actually changes.
                mBanner.setCurrentItem(0);
                refreshViewState(true);
                break;
            case R.id.tv_pic:
                // The picture tab always jumps to the first picture, index 1.
                mBanner.setCurrentItem(1);
                refreshViewState(false);
                break;
            default:
                break;
        }
    }

    /**
     * Highlights one tab: its underline is visible and its label white, while the other tab's
     * underline is INVISIBLE (keeping its layout space) and its label grey.
     */
    private void refreshViewState(boolean isVideo){
        if (isVideo){
            mViewVideo.setVisibility(View.VISIBLE);
            mViewPic.setVisibility(View.INVISIBLE);
            mTvVideo.setTextColor(Color.WHITE);
            mTvPic.setTextColor(Color.parseColor("#999999"));
        }else {
            mViewVideo.setVisibility(View.INVISIBLE);
            mViewPic.setVisibility(View.VISIBLE);
            mTvPic.setTextColor(Color.WHITE);
            mTvVideo.setTextColor(Color.parseColor("#999999"));
        }
    }

    @Override
    public void onBackPressed() {
        // A true result means the player consumed the press, so the activity is not closed.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases players whenever the activity leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent){
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_tree_player;
    }

    @Override
    protected void initData() {

    }

}
