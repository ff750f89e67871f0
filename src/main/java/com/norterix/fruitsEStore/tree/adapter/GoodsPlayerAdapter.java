/*
 * Pager adapter for the goods player screen. Each URL becomes either a video player, chosen when
 * the URL contains ".mp4", or an image scaled to fill the page. Unlike the banner adapters, a
 * video page starts playing as soon as it is built, and tapping an image does nothing. pause,
 * resume and startVideo control playback through the player library.
 */
package com.norterix.fruitsEStore.tree.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvavio.videoplayerlibrary.JZVideoPlayer;
import com.telvavio.videoplayerlibrary.JZVideoPlayerStandard;

import java.util.List;

public class GoodsPlayerAdapter extends PagerAdapter {
    private List<String> imgUrls;
    private Context mContext;
    private JZVideoPlayerStandard mJzVideoPlayerStandard;

    public GoodsPlayerAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void update(List<String> imgUrls) {
        // A different previous list is emptied in place before the new one is kept. Passing the
        // same list leaves it intact, and null keeps the current list.
        if (this.imgUrls != null && this.imgUrls != imgUrls) {
            this.imgUrls.clear();
        }
        if (imgUrls != null) {
            this.imgUrls = imgUrls;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imgUrls == null ? 0 : imgUrls.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getCount returns the list size, so the modulo leaves position unchanged.
        int curr = position % imgUrls.size();
        String url = imgUrls.get(curr);
        //视频
        if (url.contains(".mp4")) {
            mJzVideoPlayerStandard = new JZVideoPlayerStandard(mContext);
            mJzVideoPlayerStandard.setUp(url, 0,
                    "");
            // Hides the click view and sets the thumbnail background to 0, a fully transparent
            // colour.
            mJzVideoPlayerStandard.setClickViewVisable(false);
            mJzVideoPlayerStandard.thumbImageView.setBackgroundColor(0);
            JZVideoPlayer.setJzUserAction(null);
            container.addView(mJzVideoPlayerStandard);
            // Playback starts right after the player is added, so a video page plays whenever the
            // pager builds it, including as an offscreen page.
            mJzVideoPlayerStandard.startVideo();
            return mJzVideoPlayerStandard;
            //图片
        } else {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(mContext).load(url).into(imageView);
            container.addView(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            return imageView;
        }
    }

    /**
     * Uses the player of the most recently built video page, so one must exist first.
     */
    public void startVideo() {
        JZVideoPlayer.clearSavedProgress(mContext, null);
        mJzVideoPlayerStandard.startVideo();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void pause() {
        JZVideoPlayer.goOnPlayOnPause();
    }

    public void resume() {
        JZVideoPlayer.goOnPlayOnResume();
    }
}
