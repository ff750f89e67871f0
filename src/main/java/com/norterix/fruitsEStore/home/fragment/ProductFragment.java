/*
 * Shows the product detail page for the goods chosen in the host ProductDetailsActivity. The page
 * has a banner with an optional video plus pictures, title and prices, sales, long detail images,
 * a comment preview, a horizontal picks list and a spec chooser that adds to the cart. initData
 * copies the ids from the host and fires four independent requests: goods info, picks, comments
 * and spec props. Each request fills only its own views on the main thread, and initList and
 * bind2View read the mGoodsInfo stored by the goods-info response. The host must implement
 * FragmentListterner, which onAttach enforces, and cart changes also go out through EventBus,
 * while a RefreshDataEvent reloads everything.
 */
package com.norterix.fruitsEStore.home.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.GoodsCommentBean;
import com.norterix.fruitsEStore.data.GoodsInfo;
import com.norterix.fruitsEStore.data.GoodsPropsBean;
import com.norterix.fruitsEStore.data.HotSelectedBean;
import com.norterix.fruitsEStore.event.ProductDetailChangeTabEvent;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.event.RefreshShopCarDataEvent;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.home.adapter.GoodEvaluationAdapter;
import com.norterix.fruitsEStore.home.adapter.TodaySelectAdapter;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.tree.adapter.GoodsBannerAdapter;
import com.norterix.fruitsEStore.util.BigDecimalUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BuyChooseDialog;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProductFragment extends BaseFragment {

    /**
     * Detail image views created in bind2View, kept here so onDestroy can call recycle on each
     * one.
     */
    private List<SubsamplingScaleImageView> mSubsamplingScaleImageViews = new ArrayList<>();
    private ViewPager mBanner;
    private GoodsBannerAdapter bannerAdapter;
    private TextView mTvTitle;
    private TextView mTvDesc;
    private TextView mPriceText;
    private TextView mDiscountPriceText;
    private TextView mNumberText;
    private LinearLayout mGoodsDetailLayout;
    private List<View> mImgList = new ArrayList<>();
    /**
     * Banner sources in page order: the video first when there is one, then the comma-split
     * pictures. initList clears and rebuilds this list on every goods-info response.
     */
    private ArrayList<String> mBannerList = new ArrayList<>();
    /**
     * Goods id copied from the host activity; 0 means none, and initData then loads nothing.
     */
    private int mGoodsId;
    private GoodsInfo.DataBean.InfoBean mGoodsInfo;
    /**
     * True when mBannerList starts with the video, which shifts every picture page by one
     * position.
     */
    private boolean isContainVideo = false;
    private RecyclerView mTodaySelectRecycler;
    private TodaySelectAdapter mTodaySelectAdapter;
    private BuyChooseDialog mBuyChooseDialog;
    /**
     * Sku id from the host; it is sent with the goods-info request, matched in
     * showGoodsInfoBySkuId and passed to the spec dialog as the current choice.
     */
    public String mSkuId;
    /**
     * Spec data from getProduct; it stays null until that response arrives, and while null the
     * spec chooser ignores taps.
     */
    private GoodsPropsBean goodsPropsBean;
    public TextView mSelectCountText;
    private RecyclerView mRecycleReview;
    private View mChooseLayout;
    private ImageView mIvVideo;
    private ImageView mIvPic;
    private TextView mTvPosition;
    private LinearLayout mLlVideoPic;
    /**
     * Video source from the goods info; empty or null selects the picture-only banner behaviour in
     * both initList and onPageSelected.
     */
    private String mVideo;
    private LinearLayout mLlTodaySelect;
    /**
     * Value of the "type" argument, 0 when the bundle or key is absent, passed on to the
     * goods-info request.
     */
    private int mType;
    private TextView redFlowerText;
    private LinearLayout mLlGoRate;
    private ImageView mIvGoRate;
    private TextView mTvRateNumber;
    /**
     * Spacer views whose visibility and height bind2View sets according to which of the
     * description and original price are shown.
     */
    private View empty;
    private View empty1;
    /**
     * Copied from the host; when true, the spec line shows the current SKU's values instead of the
     * prompt.
     */
    public boolean mSpecSelected;
    /**
     * Host activity cast in onAttach and cleared in onDetach.
     */
    private FragmentListterner listterner;
    private TextView mGoodRateView;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_product;
    }

    @Override
    protected void initView(View view) {
        Bundle arguments = getArguments();
        if (arguments!=null){
            mType = arguments.getInt("type");
        }
        empty = view.findViewById(R.id.empty);
        empty1 = view.findViewById(R.id.empty1);
        mIvVideo = (ImageView) view.findViewById(R.id.iv_video);
        mIvPic = (ImageView) view.findViewById(R.id.iv_pic);
        mTvPosition = (TextView) view.findViewById(R.id.tv_position);
        mLlVideoPic = (LinearLayout) view.findViewById(R.id.ll_video_pic);
        mLlTodaySelect = (LinearLayout) view.findViewById(R.id.ll_today_select);
        redFlowerText = (TextView) view.findViewById(R.id.tv_red_flower);
        mLlGoRate = (LinearLayout) view.findViewById(R.id.ll_go_rate);
        mIvGoRate = (ImageView) view.findViewById(R.id.iv_go_rate);
        mTvRateNumber = (TextView) view.findViewById(R.id.tv_rate_number);
        mGoodRateView = view.findViewById(R.id.tv_good_rate);
        mEvaluationView = (RecyclerView) view.findViewById(R.id.rv_evaluation);
        // Comments scroll horizontally, one card per comment.
        mEvaluationView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
        evaluationAdapter = new GoodEvaluationAdapter(R.layout.item_good_evaluation);
        mEvaluationView.setAdapter(evaluationAdapter);
        // Footer placed after the comment cards; its click, wired in initAction, posts the
        // tab-change event.
        mInflate = View.inflate(getContext(), R.layout.layout_empty, null);
        evaluationAdapter.addFooterView(mInflate,-1,0);

        mBanner = (ViewPager) view.findViewById(R.id.vp_product);
        mTvTitle = (TextView) view.findViewById(R.id.tv_title);
        mTvDesc = (TextView) view.findViewById(R.id.tv_desc);
        mPriceText = (TextView) view.findViewById(R.id.tv_price);
        mDiscountPriceText = (TextView) view.findViewById(R.id.tv_discountPrice);
        mNumberText = (TextView) view.findViewById(R.id.tv_goods_number);
        mGoodsDetailLayout = (LinearLayout) view.findViewById(R.id.goods_detail_layout);
        mSelectCountText = (TextView) view.findViewById(R.id.tv_select_count);
        mTodaySelectRecycler = (RecyclerView) view.findViewById(R.id.recycler_today_select);
        mChooseLayout = view.findViewById(R.id.layout_choose);
        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        mTodaySelectRecycler.setLayoutManager(lm);
        mTodaySelectAdapter = new TodaySelectAdapter(R.layout.item_peoduct_today_select);
        mTodaySelectRecycler.setAdapter(mTodaySelectAdapter);
    }

    @Override
    protected void initData() {
        // Only a ProductDetailsActivity host supplies ids; with any other host mGoodsId stays 0
        // and mSkuId null, so the guard below returns.
        if (getActivity() instanceof ProductDetailsActivity) {
            mGoodsId = ((ProductDetailsActivity) getActivity()).mGoodsId;
            mSkuId = ((ProductDetailsActivity) getActivity()).mSkuId;
            mSpecSelected = ((ProductDetailsActivity) getActivity()).mSpecSelected;
        }
        if (mGoodsId == 0 || TextUtils.isEmpty(mSkuId)) {
            return;
        }
        // The four loads do not depend on one another's results, so they may complete in any
        // order.
        getGoodsInfo();
        getHotSelect();
        getEvaluation();
        getProduct();
    }

    /**
     * Comment list, adapter and footer, all created in initView before initAction attaches their
     * listeners.
     */
    private RecyclerView mEvaluationView;
    private GoodEvaluationAdapter evaluationAdapter;
    private View mInflate;

    private void getEvaluation() {
        RetrofitFactory.getFactory().createService().goodsComment(mGoodsId, 0, 1, 2)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsCommentBean>() {
                    @Override
                    public void onSuccess(GoodsCommentBean goodsCommentBean) {
                        // The comments replace the adapter data first, and allCount then decides
                        // whether the list, arrow and good-rate label are shown.
                        evaluationAdapter.setNewData(goodsCommentBean.getData().getItem().getComments());
                        int allCount =goodsCommentBean.getData().getItem().getAllCount();
                        // With no comments the list and rate are hidden. The "(0)" text set here
                        // is what the mLlGoRate click handler compares against to ignore taps.
                        if (allCount==0){
                            mEvaluationView.setVisibility(View.GONE);
                            mTvRateNumber.setText("(0)");
                            mIvGoRate.setVisibility(View.GONE);
                            mGoodRateView.setVisibility(View.GONE);
                        }else {
                            mEvaluationView.setVisibility(View.VISIBLE);
                            mIvGoRate.setVisibility(View.VISIBLE);
                            mGoodRateView.setVisibility(View.VISIBLE);
                            mTvRateNumber.setText("("+allCount+")");
                            // The good count is divided by allCount through BigDecimalUtil.divide,
                            // multiplied by 100 and passed as text to CommonUtil.formatDouble1.
                            // For example, 9 good out of 10 gives 90 before formatting. This
                            // branch runs only when allCount is not 0, so the divisor is never
                            // zero.
                            mGoodRateView.setText("好评率"+ CommonUtil.formatDouble1((BigDecimalUtil.divide(goodsCommentBean.getData().getItem().getGoodCount(),allCount))*100+"") +"%");
                        }
                    }


                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }

                });
    }

    private void getGoodsInfo() {
        showLoadingView();
        RetrofitFactory.getFactory().createService().getgoodsInfo(mGoodsId,mSkuId,mType)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsInfo>() {
                    @Override
                    public void onSuccess(GoodsInfo goodsInfoBean) {
                        dissmissLoadingView();
                        // Stored before initList and bind2View run, because both read mGoodsInfo.
                        mGoodsInfo = goodsInfoBean.getData().getInfo();
                        int isCollect = mGoodsInfo.getIsCollection();
                        // Hands the collection flag to the host, for example to set its collect
                        // button.
                        listterner.getIsCollect(isCollect);
                        // The red flower label shows only when the flag equals 1.
                        redFlowerText.setVisibility(mGoodsInfo.getIsRedFlower() == 1 ? View.VISIBLE : View.GONE);
                        initList();
                        bind2View();
                    }


                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }

                });
    }

    /**
     * 今日精选
     */
    private void getHotSelect() {
        showLoadingView();
        RetrofitFactory.getFactory().createService().homeGoods(UserStatus.getUuid(),UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HotSelectedBean>() {
                    @Override
                    public void onSuccess(HotSelectedBean hotSelectedBean) {
                        dissmissLoadingView();



                        // An empty list hides the whole picks section rather than showing an empty
                        // row.
                        List<HotSelectedBean.DataBean.ItemBean> item = hotSelectedBean.getData().getItem();
                        if (item.size() > 0) {
                            mLlTodaySelect.setVisibility(View.VISIBLE);
                            mTodaySelectAdapter.setNewData(item);
                        } else {
                            mLlTodaySelect.setVisibility(View.GONE);
                        }
                    }


                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }

                });
    }

    /**
     * Adds one unit of a picked item to the cart by its id; it is triggered by the item's add-card
     * button.
     */
    private void addCard(HotSelectedBean.DataBean.ItemBean itemBean) {
        showLoadingView();
        RetrofitFactory.getFactory().createService().cardAdd(itemBean.getId(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dissmissLoadingView();
                        ToastUtils.show(getContext(), "加入购物车成功");
                        // Raises the local count by one to match the server, so the item's badge
                        // updates without another fetch.
                        itemBean.setCartNumber(itemBean.getCartNumber() + 1);
                        mTodaySelectAdapter.notifyDataSetChanged();
                        if (listterner != null) {
                            // Lets the host refresh its own cart count.
                            listterner.getNumber();
                        }
                    }


                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }

                });
    }

    private void minusCard(HotSelectedBean.DataBean.ItemBean itemBean) {
        showLoadingView();
        RetrofitFactory.getFactory().createService().cartSubtract(itemBean.getId(), "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dissmissLoadingView();
                        ToastUtils.show(getContext(), "删除购物车成功");
                        itemBean.setCartNumber(itemBean.getCartNumber() - 1);
                        mTodaySelectAdapter.notifyDataSetChanged();
                        listterner.getNumber();
                    }


                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }

                });
    }

    /**
     * Fills the text fields, chooses the price layout and spacer heights, and adds the detail
     * images once.
     */
    private void bind2View() {
        mTvTitle.setText(mGoodsInfo.getTitle());
        if (CommonUtil.isEmpty(mGoodsInfo.getContent())) {
            mTvDesc.setVisibility(View.GONE);
        } else {
            mTvDesc.setVisibility(View.VISIBLE);
            mTvDesc.setText(mGoodsInfo.getContent());
        }
        String sectionPic = mGoodsInfo.getSectionPic();
        // Gift packages show the section price as the only price. Discounted goods show the
        // original price struck through plus the discount price, and all other goods show the
        // section price alone.
        if (mGoodsInfo.getGiftPackage() == 1) {
            mDiscountPriceText.setText("¥" + sectionPic);
            mPriceText.setVisibility(View.GONE);
        } else {
            if (mGoodsInfo.getIsDiscount() == 1) {
                String discountSectionPic = mGoodsInfo.getDiscountSectionPic();
                // The strike-through is set on the paint of the original-price view, which is only
                // made visible in this branch.
                mPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                mPriceText.setText("¥" + sectionPic);
                mPriceText.setVisibility(View.VISIBLE);
                mDiscountPriceText.setText("¥" + discountSectionPic);
            } else {
                mDiscountPriceText.setText("¥" + sectionPic);
                mPriceText.setVisibility(View.GONE);
            }
        }
        // Four spacer cases: with both description and price hidden, empty is 31dp; with only the
        // description hidden, empty is 19dp; with only the price hidden, empty1 is 21dp; with both
        // shown, there is no spacer.
        if (mTvDesc.getVisibility() == View.GONE && mPriceText.getVisibility() == View.GONE) {
            empty.setVisibility(View.VISIBLE);
            empty1.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = empty.getLayoutParams();
            lp.height = CommonUtil.dpToPx(getActivity(), 31);
            empty.setLayoutParams(lp);
        } else if (mTvDesc.getVisibility() == View.GONE && mPriceText.getVisibility() == View.VISIBLE) {
            empty.setVisibility(View.VISIBLE);
            empty1.setVisibility(View.GONE);
            ViewGroup.LayoutParams lp = empty.getLayoutParams();
            lp.height = CommonUtil.dpToPx(getActivity(), 19);
            empty.setLayoutParams(lp);
        } else if (mTvDesc.getVisibility() == View.VISIBLE && mPriceText.getVisibility() == View.GONE) {
            empty.setVisibility(View.GONE);
            empty1.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams lp = empty1.getLayoutParams();
            lp.height = CommonUtil.dpToPx(getActivity(), 21);
            empty1.setLayoutParams(lp);
        } else {
            empty.setVisibility(View.GONE);
            empty1.setVisibility(View.GONE);
        }


        // The sales count is formatted by CommonUtil.numberFormart, with the unit suffix appended.
        mNumberText.setText(CommonUtil.numberFormart(mGoodsInfo.getSales() + "") + "件");
        // Images are added only while the layout still holds its single initial child. A later
        // goods-info reload, such as from RefreshDataEvent, therefore does not append a second
        // set.
        if (mGoodsDetailLayout.getChildCount() == 1 && !TextUtils.isEmpty(mGoodsInfo.getDetailPic())) {
            String[] split = mGoodsInfo.getDetailPic().split(",");
            for (String url : split) {
                // One view per comma-separated URL, with zoom off and a minimum scale of 1, so the
                // images scroll with the page instead of panning.
                SubsamplingScaleImageView subsamplingScaleImageView = new SubsamplingScaleImageView(getActivity());
                mSubsamplingScaleImageViews.add(subsamplingScaleImageView);
                subsamplingScaleImageView.setMinScale(1f);
                subsamplingScaleImageView.setZoomEnabled(false);
                subsamplingScaleImageView.setVerticalScrollBarEnabled(false);
                subsamplingScaleImageView.setVerticalFadingEdgeEnabled(false);
                // Glide downloads the image to a file first, and the view then loads from that
                // file's Uri. The view is added to the layout right away and stays blank until the
                // download completes.
                Glide.with(getActivity())
                        .load(url)
                        .downloadOnly(new SimpleTarget<File>() {
                            @Override
                            public void onResourceReady(File resource, Transition<? super File> transition) {
                                subsamplingScaleImageView.setImage(ImageSource.uri(Uri.fromFile(resource)));
                            }
                        });
                mGoodsDetailLayout.addView(subsamplingScaleImageView);
            }
        }
    }

    private void initList() {
        // Cleared so that a reload replaces the banner pages rather than appending to them.
        mBannerList.clear();
        //初始化banner
        List<String> pic = Arrays.asList(mGoodsInfo.getPic().split(","));
        mVideo = mGoodsInfo.getMovie();
        if (TextUtils.isEmpty(mVideo)
                || mVideo == null
                ) {
            // Picture-only case: the "1/N" counter shows only for more than one picture, and the
            // video/picture toggle row is hidden.
            mBannerList.addAll(pic);
            if (mBannerList.size() > 1) {
                mTvPosition.setVisibility(View.VISIBLE);
                mTvPosition.setText("1/" + mBannerList.size());
            } else {
                mTvPosition.setVisibility(View.GONE);
            }
            mLlVideoPic.setVisibility(View.GONE);
            isContainVideo = false;
        } else {
            // Video case: the video takes index 0 and the counter is hidden, because the first
            // page is the video.
            mLlVideoPic.setVisibility(View.VISIBLE);
            mTvPosition.setVisibility(View.GONE);
            mBannerList.add(mVideo);
            mBannerList.addAll(pic);
            isContainVideo = true;
        }
        // A new adapter is built on every load, given the full goods info plus the list and video
        // flag.
        bannerAdapter = new GoodsBannerAdapter(getActivity(), mGoodsInfo);
        bannerAdapter.update(mBannerList, isContainVideo);
        mBanner.setAdapter(bannerAdapter);
    }

    @Override
    protected void initAction() {
        // Tapping any comment switches the host to its evaluation section; the cast assumes a
        // ProductDetailsActivity host.
        evaluationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ((ProductDetailsActivity) getActivity()).refreshSelection(ProductDetailsActivity.Selection.EVALUCTION);
            }
        });
        mBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                if (TextUtils.isEmpty(mVideo) || mVideo == null) {
                    // Picture-only counter is 1-based; with 3 pictures, position 2 shows "3/3".
                    mTvPosition.setText((position + 1) + "/" + mBannerList.size());
                    mTvPosition.setVisibility(View.VISIBLE);
                } else {
                    // With a video, pictures are counted from position 1 and the video is excluded
                    // from the total. For example, video plus 3 pictures at position 2 shows
                    // "2/3". Leaving page 0 pauses the video and swaps the toggle icons, and
                    // returning to it starts and resumes playback.
                    if (position == 0) {
                        bannerAdapter.startVideo();
                    }
                    if (position > 0) {
                        mTvPosition.setText(position + "/" + (mBannerList.size() - 1));
                        mTvPosition.setVisibility(View.VISIBLE);
                        mIvVideo.setImageResource(R.drawable.btn_video_n);
                        mIvPic.setImageResource(R.drawable.btn_pic_s);
                        bannerAdapter.pause();
                    } else {
                        mIvVideo.setImageResource(R.drawable.btn_video_s);
                        mIvPic.setImageResource(R.drawable.btn_pic_n);
                        mTvPosition.setVisibility(View.GONE);
                        bannerAdapter.resume();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mIvVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps to the video page and starts playback; the page listener above also reacts
                // when the page actually changes.
                mBanner.setCurrentItem(0);
                bannerAdapter.startVideo();
            }
        });
        mIvPic.setOnClickListener((v) -> {
            // Jumps to the first picture, which is index 1 when a video leads the banner; the
            // toggle row is only visible in that case.
            mBanner.setCurrentItem(1);
        });
        // Among the child views, only the add-card button is handled.
        mTodaySelectAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HotSelectedBean.DataBean.ItemBean itemBean = (HotSelectedBean.DataBean.ItemBean) adapter.getData().get(position);
            if (view.getId() == R.id.ll_add_card) {
                addCard(itemBean);
            }

        });
        // Opening a picked item finishes this detail screen and starts a new one with the item's
        // id, sku, title and icon. finish() only schedules the close, so getContext() still
        // reaches the activity for startActivity.
        mTodaySelectAdapter.setOnItemClickListener((adapter, view, position) -> {
            getActivity().finish();
            HotSelectedBean.DataBean.ItemBean itemBean = (HotSelectedBean.DataBean.ItemBean) adapter.getData().get(position);
            Intent intent = new Intent(getContext(), ProductDetailsActivity.class);
            intent.putExtra("id",itemBean.getId());
            intent.putExtra("skuId",itemBean.getSkuId());
            intent.putExtra("name",itemBean.getTitle());
            intent.putExtra("icon",itemBean.getIcon());
            getContext().startActivity(intent);
        });
        // The spec chooser needs goodsPropsBean from getProduct; until that arrives, taps do
        // nothing.
        mChooseLayout.setOnClickListener((v) -> {
            //选择规格
            if (goodsPropsBean == null) {
                return;
            }
            // A new dialog is built on each tap, with the current sku passed as the preselected
            // choice.
            mBuyChooseDialog = new BuyChooseDialog(getContext(), goodsPropsBean.getData(), mSkuId, "1");
            mBuyChooseDialog.show();
            // On confirm, the chosen sku, quantity and summary text go to cardAddByNumber, which
            // closes the dialog whether the request succeeds or fails.
            mBuyChooseDialog.setOnConfirmGetSkuIdInterface((skuId, buyNum, info) -> {
                cardAddByNumber(skuId, buyNum, mBuyChooseDialog, info);
            });
        });
        mLlGoRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the text written by getEvaluation, so a zero comment count does
                // not switch tabs.
                if (!"(0)".equals(mTvRateNumber.getText().toString().trim())){
                    EventBus.getDefault().post(new ProductDetailChangeTabEvent());
                }
            }
        });
        // The footer switches tabs unconditionally; it only appears after the comment cards.
        mInflate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ProductDetailChangeTabEvent());
            }
        });

    }

    /**
     * Loads the spec data for the goods; its result also drives the spec summary line.
     */
    private void getProduct() {
        showLoadingView();
        RetrofitFactory.getFactory().createService().getProduct(mGoodsId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsPropsBean>() {
                    @Override
                    public void onSuccess(GoodsPropsBean bean) {
                        dissmissLoadingView();
                        goodsPropsBean = bean;
                        // Shows the current SKU's values when the host reports a chosen spec, and
                        // otherwise the prompt text.
                        if (mSpecSelected) {
                            showGoodsInfoBySkuId();
                        } else {
                            mSelectCountText.setText("请选择");
                        }
                    }


                    @Override
                    public void onFail(ApiException e) {
                        // On failure, closes the loading view and any open spec dialog.
                        mLoadingView.dismiss();
                        if (mBuyChooseDialog != null) {
                            mBuyChooseDialog.dismiss();
                        }
                    }

                });
    }

    /**
     * Finds the SKU whose id equals mSkuId. When none matches, index stays 0 and the first SKU's
     * values are shown, so skus must not be empty.
     */
    private void showGoodsInfoBySkuId() {
        GoodsPropsBean.DataBean data = goodsPropsBean.getData();
        int index = 0;
        for (int i = 0; i < data.getSkus().size(); i++) {
            if (data.getSkus().get(i).getSkuId().equals(mSkuId)) {
                index = i;
                break;
            }
        }
        // Drops the last character of propValue and splits on ";". For example, "a:Red;b:5kg;"
        // becomes the parts "a:Red" and "b:5kg".
        List<String> strings = Arrays.asList(data.getSkus().get(index).getPropValue().substring(0, data.getSkus().get(index).getPropValue().length() - 1).split(";"));
        String temp = "";
        // Joins the part after ":" of each entry in quotes, comma-separated; the example gives
        // "Red","5kg". Each entry must contain ":" for index 1 to exist.
        for (int i = 0; i < strings.size(); i++) {
            if ((i + 1) < strings.size()) {
                temp = temp + "\"" + strings.get(i).split(":")[1] + "\",";
            } else {
                temp = temp + "\"" + strings.get(i).split(":")[1] + "\"";
            }
        }
        mSelectCountText.setText("已选:" + temp);
    }

    /**
     * Adds the chosen quantity of the chosen SKU to the cart, then updates the spec line and the
     * cart views.
     */
    private void cardAddByNumber(String skuId, String buyNum, BuyChooseDialog buyChooseDialog, String info) {
        showLoadingView();
        RetrofitFactory.getFactory().createService().cardAddByNumber(mGoodsId, skuId, buyNum, "0")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dissmissLoadingView();
                        // On success: toast, close the dialog, set the spec line to the dialog's
                        // summary, broadcast RefreshShopCarDataEvent and ask the host to reload
                        // its cart list.
                        ToastUtils.show(getContext(), "添加购物车成功");
                        buyChooseDialog.dismiss();
                        mSelectCountText.setText("已选:" + info);
                        EventBus.getDefault().post(new RefreshShopCarDataEvent());
                        if (getActivity() instanceof ProductDetailsActivity) {
                            ((ProductDetailsActivity) getActivity()).getCartList();
                        }
                    }


                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                        // Failure also closes the dialog, but the spec line keeps its previous
                        // text.
                        buyChooseDialog.dismiss();
                    }

                });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host without FragmentListterner fails here at attach time, rather than at the first
        // callback.
        if (activity instanceof FragmentListterner){
            listterner = (FragmentListterner) activity;
        }else {
            throw new IllegalArgumentException("activity must implements FragmentListterner ");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach; addCard checks for null before calling it.
        listterner = null;
    }

    /**
     * Host callbacks: getIsCollect receives the goods' collection flag, and getNumber is called
     * after a picks-list cart change so the host can refresh its count.
     */
    public interface FragmentListterner{
         void getIsCollect(int isCollect);
         void getNumber();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases each detail image view created in bind2View.
        for (int i = 0; i < mSubsamplingScaleImageViews.size(); i++) {
            mSubsamplingScaleImageViews.get(i).recycle();
        }
        // Closes a spec dialog that is still showing, so it does not outlive the fragment.
        if (mBuyChooseDialog != null && mBuyChooseDialog.isShowing()){
            mBuyChooseDialog.dismiss();
        }
    }

    /**
     * Delivered on the main thread; reruns the same four loads as initData but without its id and
     * sku guard. Detail images are not duplicated because of the child-count check in bind2View.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        getGoodsInfo();
        getHotSelect();
        getEvaluation();
        getProduct();
    }
}
