/*
 * Feeds a ViewPager from a list of URLs. Each URL becomes an ImageView loaded by Glide, except a
 * URL containing ".mp4", which becomes a video player that starts at once. update swaps in a new
 * list and refreshes the pager, and startVideo, pause and resume control playback. startVideo uses
 * the last video page built, so instantiateItem must have created one before it is called.
 */
package com.norterix.fruitsEStore.tree.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvavio.videoplayerlibrary.JZVideoPlayer;
import com.telvavio.videoplayerlibrary.JZVideoPlayerStandard;

import java.util.List;

public class TreePlayerAdapter extends PagerAdapter {
    private Context mContext;
    private  List<String> imgUrls;

    private com.telvavio.videoplayerlibrary.JZVideoPlayerStandard mJzVideoPlayerStandard;

    public TreePlayerAdapter(Context context) {
        mContext = context;
    }

    /**
     * 刷新轮播数据
     *
     * @param imgUrls 数据集合
     */
    public void update( List<String> imgUrls) {
        // A different incoming list clears the old one in place, which empties the caller's
        // previous list too. Passing null clears the old list but keeps it, leaving a count of
        // zero.
        if (this.imgUrls != null && this.imgUrls != imgUrls) {
            this.imgUrls.clear();
        }
        if (imgUrls != null) {
            this.imgUrls = imgUrls;
        }
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return  imgUrls == null ? 0 :  imgUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are keyed by their own views, which instantiateItem returns and destroyItem
        // removes.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The modulo keeps the index inside the list; since getCount equals the list size,
        // positions pass through unchanged.
        int realPosition = position % imgUrls.size();
        String imgSrcUrl = imgUrls.get(realPosition);
        if (!imgSrcUrl.contains(".mp4")) {
            ImageView image = new ImageView(mContext);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // 图片
            Glide.with(mContext).load(imgSrcUrl).into(image);
            container.addView(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            return image;
        } else {
            // The field keeps only the most recently built video view, which startVideo later
            // restarts.
            mJzVideoPlayerStandard = new com.telvavio.videoplayerlibrary.JZVideoPlayerStandard(mContext);
            mJzVideoPlayerStandard.setUp(imgSrcUrl, 0, "");
            mJzVideoPlayerStandard.setClickViewVisable(false);
            mJzVideoPlayerStandard.thumbImageView.setBackgroundColor(Color.TRANSPARENT);
            com.telvavio.videoplayerlibrary.JZVideoPlayer.setJzUserAction(null);
            container.addView(mJzVideoPlayerStandard);    //添加
            mJzVideoPlayerStandard.startVideo();

            return mJzVideoPlayerStandard;
        }
    }

    public void startVideo() {
        com.telvavio.videoplayerlibrary.JZVideoPlayer.clearSavedProgress(mContext, null);
        mJzVideoPlayerStandard.startVideo();


    }

    public void pause() {
        // pause and resume call static player methods, so they act on the library's current player
        // rather than on the stored field.
        JZVideoPlayer.goOnPlayOnPause();
    }

    public void resume() {
        JZVideoPlayer.goOnPlayOnResume();
    }





}
