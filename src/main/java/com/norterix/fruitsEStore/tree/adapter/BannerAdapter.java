/*
 * Pager adapter for a tree detail banner whose pages are either a video, chosen when the URL
 * contains ".mp4", or an image. update stores the URL list, plus a copy without its first entry
 * for the big-image viewer. instantiateItem builds a player or an ImageView for each page. Tapping
 * the video calls OnClick, which opens TreePlayerActivity with the same detail bean; tapping an
 * image opens ViewBigImageActivity at the matching index. startVideo, pause and resume act on
 * playback through the player library.
 */
package com.norterix.fruitsEStore.tree.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.telvavio.videoplayerlibrary.JZVideoPlayer;
import com.telvavio.videoplayerlibrary.JZVideoPlayerStandard;
import com.norterix.fruitsEStore.data.TreeDetailBean;
import com.norterix.fruitsEStore.tree.TreePlayerActivity;
import com.norterix.fruitsEStore.widget.viewbigimage.ViewBigImageActivity;

import java.util.ArrayList;

public class BannerAdapter extends PagerAdapter implements JZVideoPlayerStandard.onCilckListener {
    private ArrayList<String> imgUrls;
    /**
     * This is imgUrls minus its first entry. It is used when the first page is the video, so that
     * image indices line up.
     */
    private ArrayList<String> sacleUrls = new ArrayList<>();
    private Context mContext;
    private JZVideoPlayerStandard mJzVideoPlayerStandard;
    private boolean isContainVideo;
    private TreeDetailBean.DataBean mTreeDetailBean;

    public BannerAdapter(Context mContext, TreeDetailBean.DataBean mTreeDetailBean) {
        this.mContext = mContext;
        this.mTreeDetailBean = mTreeDetailBean;
    }

    /**
     * A different previous list is emptied in place before the new one is kept, so a caller
     * holding the old list sees it empty. A null argument keeps the current list. The copy drops
     * index 0 whether or not that entry is a video; isContainVideo decides whether the copy is
     * used.
     */
    public void update(ArrayList<String> imgUrls, boolean isContainVideo) {
        this.isContainVideo = isContainVideo;
        if (this.imgUrls != null && this.imgUrls != imgUrls) {
            this.imgUrls.clear();
        }
        sacleUrls.clear();
        if (imgUrls != null) {
            this.imgUrls = imgUrls;
        }
        if (this.imgUrls != null) {
            sacleUrls.addAll(this.imgUrls);
        }
        if (!sacleUrls.isEmpty()) {
            sacleUrls.remove(0);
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
            mJzVideoPlayerStandard.setListener(this);
            if (imgUrls.size() > 1) {
                // The thumbnail comes from index 1, the first image after the video, and is loaded
                // only when that index exists.
                Glide.with(mContext).load(imgUrls.get(1)).into(mJzVideoPlayerStandard.thumbImageView);
            }
            JZVideoPlayer.setJzUserAction(null);
            container.addView(mJzVideoPlayerStandard);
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
                    //图片+视频
                    if (isContainVideo) {
                        // Page positions count the video but the copy does not: for [video, a, b],
                        // tapping page 2 opens b at index 1 of [a, b].
                        ViewBigImageActivity.startImageList(mContext, position - 1, sacleUrls, null);
                    } else {
                        //图片
                        ViewBigImageActivity.startImageList(mContext, position, imgUrls, null);
                    }
                }
            });
            return imageView;
        }
    }

    /**
     * Acts on the player of the most recently built video page, so a video page must have been
     * instantiated first. Saved progress is cleared before starting.
     */
    public void startVideo() {
        JZVideoPlayer.clearSavedProgress(mContext, null);
        mJzVideoPlayerStandard.startVideo();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * 点击视频调整视频页面
     */
    @Override
    public void OnClick() {
        // Passes the bean under "treeDetailBean", the key TreePlayerActivity reads in initView.
        Intent intent = new Intent(mContext, TreePlayerActivity.class);
        intent.putExtra("treeDetailBean", mTreeDetailBean);
        mContext.startActivity(intent);
    }

    public void pause() {
        JZVideoPlayer.goOnPlayOnPause();
    }

    public void resume() {
        JZVideoPlayer.goOnPlayOnResume();
    }
}
