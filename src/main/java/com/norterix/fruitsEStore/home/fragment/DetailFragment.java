/*
 * Shows a product's long detail images stacked vertically inside the product details screen. The
 * goods and SKU ids are read from the host ProductDetailsActivity. The fetched detail-picture
 * field is split into URLs, and each URL gets its own SubsamplingScaleImageView. Glide downloads
 * each image to a file and then loads it into its view. The views are kept in a list so they can
 * be recycled when the fragment is destroyed, and a RefreshDataEvent triggers the fetch again.
 */
package com.norterix.fruitsEStore.home.fragment;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.GoodsInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品详情
 */
public class DetailFragment extends BaseFragment {
    private LinearLayout mGoodsDetailLayout;
    private int mGoodsId;
    private String mSkuId;
    /**
     * Every view created for a detail image, kept so onDestroy can recycle each one.
     */
    private List<SubsamplingScaleImageView> mSubsamplingScaleImageViews = new ArrayList<>();
    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_detail;
    }

    @Override
    protected void initView(View view) {
        mGoodsDetailLayout = view.findViewById(R.id.goods_detail_layout);

    }

    @Override
    protected void initAction() {
    }

    @Override
    protected void initData() {
        // Outside ProductDetailsActivity, the ids keep their defaults (0 and null), so the guard
        // below stops the request.
        if (getActivity() instanceof ProductDetailsActivity){
            mGoodsId = ((ProductDetailsActivity)getActivity()).mGoodsId;
            mSkuId = ((ProductDetailsActivity)getActivity()).mSkuId;
        }
        // Returns before the loading view is shown, so no spinner appears when there is nothing to
        // load.
        if (mGoodsId == 0 || TextUtils.isEmpty(mSkuId))return;
        getGoodsInfo();
    }
    private void getGoodsInfo() {
        showLoadingView();
        // The request runs on the io scheduler and its result is handled on the main thread.
        // compose(bindToLifecycle()) ties the subscription to the fragment's lifecycle. Both
        // success and failure dismiss the loading view.
        RetrofitFactory.getFactory().createService().getgoodsInfo(
                mGoodsId, mSkuId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsInfo>() {
                    @Override
                    public void onSuccess(GoodsInfo goodsInfo) {
                        dissmissLoadingView();
                        // Images are only added while the layout holds a single child. Once images
                        // are appended, the count goes above one, so later responses, such as a
                        // refresh, do not add duplicates.
                        if (mGoodsDetailLayout.getChildCount() == 1){
                            GoodsInfo.DataBean.InfoBean infoBean = goodsInfo.getData().getInfo();
                            if (!TextUtils.isEmpty(infoBean.getDetailPic())){
                                // String.split drops trailing empty strings, so "a,b," yields two
                                // URLs. Views are added in URL order.
                                String[] images = infoBean.getDetailPic().split(",");
                                for (String imageUrl :images) {
                                    SubsamplingScaleImageView  subsamplingScaleImageView = new SubsamplingScaleImageView(getActivity());
                                    mSubsamplingScaleImageViews.add(subsamplingScaleImageView);
                                    // Minimum scale 1 with zoom off keeps each image at fixed
                                    // scale and only scrollable with the page.
                                    subsamplingScaleImageView.setMinScale((float) 1.0);
                                    subsamplingScaleImageView.setZoomEnabled(false);
                                    //设置纵向滚动条是否显示
                                    subsamplingScaleImageView.setVerticalScrollBarEnabled(false);
                                    //是否需要边缘检测减弱效果
                                    subsamplingScaleImageView.setVerticalFadingEdgeEnabled(false);
                                    //SubsamplingScaleImageView显示网络图片
                                    Glide.with(getActivity()).load(imageUrl).downloadOnly(new SimpleTarget<File>() {
                                        // Each view is added right away and filled later when its
                                        // download finishes, so layout order follows URL order
                                        // even if downloads finish out of order.
                                        @Override
                                        public void onResourceReady(File resource, Transition<? super File> transition) {
                                            subsamplingScaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));//是用个这个，给他传递一个file，里面包含的图片路径
                                        }

                                    });
                                    mGoodsDetailLayout.addView(subsamplingScaleImageView);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }
                });
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // recycle releases each view's decoded image data.
        for (int i = 0; i < mSubsamplingScaleImageViews.size(); i++) {
            mSubsamplingScaleImageViews.get(i).recycle();
        }
    }

    /**
     * On the main thread, fetches the goods info again. Because of the child-count check, this
     * does not add the images a second time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent info) {
        getGoodsInfo();
    }
}
