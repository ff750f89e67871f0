/*
 * Shows the introduction tab for one tree product from the detail bean passed in its arguments.
 * initView reads the arguments and finds the views, and initAction builds the banner adapter and
 * the page listeners. initTreeDetail runs from initData and again on each RefreshDataEvent, and it
 * needs bannerAdapter, so initAction must run first. It fills the banner (an optional video
 * followed by images), a column of detail pictures, the tag row, price, SKU fields and a days-left
 * count. The video-or-not choice, kept in mVideo and mBannerList, drives the page counter and the
 * video/picture buttons in the page listener.
 */
package com.norterix.fruitsEStore.tree.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.telvavio.videoplayerlibrary.JZVideoPlayer;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.TreeDetailBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.tree.adapter.BannerAdapter;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.widget.RoundImageView;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntroductionFragment extends BaseFragment {
    private LinearLayout mLlTreeIntroduction;
    private ViewPager mBanner;
    /**
     * Banner URLs in page order; when a video exists it sits at index 0 and the images follow.
     */
    private ArrayList<String> mBannerList = new ArrayList<>();
    private BannerAdapter bannerAdapter;
    private ImageView mIvVideo;
    private ImageView mIvPic;
    private LinearLayout mLlVideoPic;
    private TextView mTvPosition;
    private String mVideo;
    /**
     * Every detail picture view created, kept so onDestroy can recycle each one.
     */
    private List<SubsamplingScaleImageView> mSubsamplingScaleImageViews = new ArrayList<>();
    private LinearLayout mLlTreeDetail;
    private TextView mTvTreeDetailContent;
    private TextView mTvTreeDetaillabel;
    private RoundImageView mIvTreeDetailIcon;
    private TextView mTvTreeDetailName;
    private TextView mTvTreeDetailTime;
    private TextView mTvTreeDetailPersonNumber;
    private TextView mTvTreeDetailPrice;
    private TextView mTvRightsAndInterests;
    private TextView mTvLocation;
    private TextView mTvPlaceOfOrigin;
    private TextView mTvOutput;
    private TextView mTvOutputNumber;
    private TextView mTvNextReceive;
    private boolean isContainVideo = false;
    private TreeDetailBean.DataBean mTreeDetailBean;
    private String mSkuId;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_introduction;
    }

    @Override
    protected void initView(View view) {
        // Without the arguments bundle the bean stays null, and initTreeDetail then returns early,
        // leaving the content unfilled.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mSkuId = bundle.getString("skuId");
            mTreeDetailBean = (TreeDetailBean.DataBean) bundle.getSerializable("treeDetailBean");

        }
        mBanner = view.findViewById(R.id.banner);
        mIvVideo = view.findViewById(R.id.iv_video);
        mIvPic = view.findViewById(R.id.iv_pic);
        mTvPosition = view.findViewById(R.id.tv_position);
        mLlTreeIntroduction = view.findViewById(R.id.ll_tree_introduction);
        mLlTreeDetail = view.findViewById(R.id.ll_tree_detail);
        mLlVideoPic = view.findViewById(R.id.ll_video_pic);
        mTvTreeDetailContent = view.findViewById(R.id.tv_tree_detail_content);
        mTvTreeDetaillabel = view.findViewById(R.id.tv_tree_detail_label);
        mIvTreeDetailIcon = view.findViewById(R.id.iv_tree_detail_icon);
        mTvTreeDetailName = view.findViewById(R.id.tree_detail_name);
        mTvTreeDetailTime = view.findViewById(R.id.tv_tree_detail_time);
        mTvTreeDetailPersonNumber = view.findViewById(R.id.tv_tree_detail_person_number);
        mTvTreeDetailPrice = view.findViewById(R.id.tv_tree_detail_price);
        mTvRightsAndInterests = view.findViewById(R.id.tv_rights_and_interests);
        mTvLocation = view.findViewById(R.id.tv_location);
        mTvPlaceOfOrigin = view.findViewById(R.id.tv_place_of_origin);
        mTvOutput = view.findViewById(R.id.tv_output);
        mTvOutputNumber = view.findViewById(R.id.tv_output_number);
        mTvNextReceive = view.findViewById(R.id.tv_next_receive);




    }

    @Override
    protected void initAction() {

        // The adapter is created here with the bean and receives its URL list later through update
        // in initTreeDetail.
        bannerAdapter = new BannerAdapter(getActivity(),mTreeDetailBean);
        mBanner.setAdapter(bannerAdapter);
        mBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {


            }

            @Override
            public void onPageSelected(int position) {

                // Without a video every page is an image, so the counter is 1-based over the whole
                // list: page index 1 of 3 images shows 2/3.
                if (TextUtils.isEmpty(mVideo) || mVideo == null) {
                    mTvPosition.setText((position + 1) + "/" + mBannerList.size());
                    mTvPosition.setVisibility(View.VISIBLE);
                } else {
                    if (position == 0) {
                        bannerAdapter.startVideo();
                    }
                    // With a video, image pages count from the first page after it: a video and 3
                    // images at page index 2 shows 2/3. The buttons switch to the picture state
                    // and playback pauses.
                    if (position > 0) {
                        mTvPosition.setText(position + "/" + (mBannerList.size() - 1));
                        mTvPosition.setVisibility(View.VISIBLE);
                        mIvVideo.setImageResource(R.drawable.btn_video_n);
                        mIvPic.setImageResource(R.drawable.btn_pic_s);
                        bannerAdapter.pause();
                    } else {
                        // The video page hides the counter, highlights the video button and
                        // resumes playback.
                        mIvVideo.setImageResource(R.drawable.btn_video_s);
                        mIvPic.setImageResource(R.drawable.btn_pic_n);
                        mTvPosition.setVisibility(View.GONE);
                        bannerAdapter.resume();
                    }
                }


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The video button jumps to page 0 and restarts playback. The picture button goes to index
        // 1, the first image when a video leads the list.
        mIvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBanner.setCurrentItem(0);
                bannerAdapter.startVideo();
            }
        });
        mIvPic.setOnClickListener(view -> mBanner.setCurrentItem(1));
    }

    @Override
    protected void initData() {
        initTreeDetail();

    }

    private void initTreeDetail() {
        if (mTreeDetailBean == null) {
            return;
        }
        // Clearing first stops repeated calls, such as from a refresh event, from appending the
        // same URLs again.
        mBannerList.clear();
        mVideo = mTreeDetailBean.getVideo();
        // With no video (null or empty), the banner is images only. The counter shows only for
        // more than one image, and the video/picture switch is hidden.
        if (TextUtils.isEmpty(mVideo) || mVideo == null) {
            mBannerList.addAll(mTreeDetailBean.getBannerList());
            if (mBannerList.size() > 1) {
                mTvPosition.setVisibility(View.VISIBLE);
                mTvPosition.setText("1/" + mBannerList.size());
            } else {
                mTvPosition.setVisibility(View.GONE);
            }
            mLlVideoPic.setVisibility(View.GONE);
            isContainVideo = false;
        } else {
            // The video URL goes first so it becomes page 0, and the counter stays hidden until an
            // image page is selected.
            mLlVideoPic.setVisibility(View.VISIBLE);
            mTvPosition.setVisibility(View.GONE);
            mBannerList.add(mVideo);
            mBannerList.addAll(mTreeDetailBean.getBannerList());
            isContainVideo = true;
        }
        // Passes the list together with whether index 0 is the video.
        bannerAdapter.update(mBannerList, isContainVideo);
        List<String> detailPicList = mTreeDetailBean.getDetailPicList();
        // Pictures are built only while the container has exactly one child, so a refresh does not
        // add them twice. If the list is empty, the count stays one and a later call tries again.
        if (mLlTreeIntroduction.getChildCount() == 1) {
            for (String urlString : detailPicList) {
                SubsamplingScaleImageView subsamplingScaleImageView = new SubsamplingScaleImageView(getActivity());
                mSubsamplingScaleImageViews.add(subsamplingScaleImageView);

                // The minimum scale is 1 and zoom is off, so each picture cannot be zoomed.
                subsamplingScaleImageView.setMinScale(1.0f);
                subsamplingScaleImageView.setZoomEnabled(false);
                subsamplingScaleImageView.setVerticalScrollBarEnabled(false);
                subsamplingScaleImageView.setVerticalFadingEdgeEnabled(false);
                // Glide downloads each picture to a file, and the view loads it from that file's
                // URI once the download finishes. The view is added right away and filled later.
                Glide.with(getActivity())
                        .load(urlString)
                        .downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                subsamplingScaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                            }
                        });
                mLlTreeIntroduction.addView(subsamplingScaleImageView);
            }
        }
        if (mTreeDetailBean.getContent() == null || TextUtils.isEmpty(mTreeDetailBean.getContent())) {
            mTvTreeDetailContent.setVisibility(View.GONE);
        } else {
            mTvTreeDetailContent.setVisibility(View.VISIBLE);
            mTvTreeDetailContent.setText(mTreeDetailBean.getContent());
        }
        // The tag row is hidden only when both the label text and the label picture are empty;
        // either one alone keeps it visible.
        if ((mTreeDetailBean.getTagInfo().getLabel() == null || TextUtils.isEmpty(mTreeDetailBean.getTagInfo().getLabel()))
                && (mTreeDetailBean.getTagInfo().getLabelPic() == null
                || TextUtils.isEmpty(mTreeDetailBean.getTagInfo().getLabelPic()))) {
            mLlTreeDetail.setVisibility(View.GONE);
        } else {
            mLlTreeDetail.setVisibility(View.VISIBLE);
            mTvTreeDetaillabel.setText(mTreeDetailBean.getTagInfo().getLabel());


            Glide.with(getActivity()).load(mTreeDetailBean.getTagInfo().getLabelPic()).into(mIvTreeDetailIcon);
        }
        mTvTreeDetailName.setText(mTreeDetailBean.getTitle());
        mTvTreeDetailPrice.setText(CommonUtil.formatDouble("" + mTreeDetailBean.getShopProductSku().getPrice()));
        mTvTreeDetailPersonNumber.setText(mTreeDetailBean.getShopProductSku().getBuyPersonNum());
        mTvPlaceOfOrigin.setText(mTreeDetailBean.getShopProductSku().getOriginPlace());
        mTvOutput.setText(mTreeDetailBean.getShopProductSku().getOutputItems());
        mTvOutputNumber.setText(mTreeDetailBean.getShopProductSku().getOutputYield());
        mTvLocation.setText(mTreeDetailBean.getShopProductSku().getAddress());
        mTvRightsAndInterests.setText(mTreeDetailBean.getShopProductSku().getRightsInterests());
        mTvNextReceive.setText(mTreeDetailBean.getShopProductSku().getNextReceiveTime());
        String endTime = mTreeDetailBean.getOutageTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            // Counts days left by truncating and adding one: 36 hours left gives day 1 and shows
            // 2, and a past time shows 0. A time that fails to parse leaves the previous text in
            // place.
            long dtime = sdf.parse(endTime).getTime() - System.currentTimeMillis();
            long day = dtime / (1000 * 60 * 60 * 24);
            if (dtime > 0) {
                mTvTreeDetailTime.setText("" + (day+1));
            } else {
                mTvTreeDetailTime.setText("0");
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycling releases the image data each detail picture view holds once the fragment is
        // destroyed.
        for (int i = 0; i < mSubsamplingScaleImageViews.size(); i++) {
            mSubsamplingScaleImageViews.get(i).recycle();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops all video playback when the fragment pauses, so the banner video does not keep
        // playing.
        JZVideoPlayer.releaseAllVideos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        // Rebuilds the screen from the bean already held; the event's contents are not read.
        initTreeDetail();
    }

}
