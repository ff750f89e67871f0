/*
 * Shows a product's reviews with five filter tabs (all, good, medium, bad, with pictures) and
 * paged loading. Three fields drive each request: the goods id from the host activity, the
 * selected tab index as the comment level, and mPageNumber. Tapping a tab or receiving a
 * RefreshDataEvent resets the page to 1. A page-1 response rebuilds the tab labels with fresh
 * counts and replaces the list. Later pages are appended. Load-more stays enabled while the server
 * reports more pages than the one just loaded.
 */
package com.norterix.fruitsEStore.home.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.CommonContentSelectBean;
import com.norterix.fruitsEStore.data.GoodsCommentBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.home.adapter.EvaluatinoAdapter;
import com.norterix.fruitsEStore.home.adapter.EvaluationTopAdapter;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.widget.AutoHorizontalLayoutManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 商品评价
 */
public class EvaluationFragment extends BaseFragment {
    private RecyclerView mDiscussTopRecycler;
    private RecyclerView mDiscussRecycler;
    /**
     * The next page to request. It starts at 1 and advances only after a successful response.
     */
    private int mPageNumber = 1;
    /**
     * Index of the selected tab, 0 to 4, sent as the comment level. Tab order and level numbers
     * must stay in step.
     */
    private int mCommentLevel = 0;
    private EvaluationTopAdapter mEvaluationTopAdapter;
    private EvaluatinoAdapter mEvaluatinoAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private GoodsCommentBean mGoodsCommentBean;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_evaluation;
    }

    @Override
    protected void initView(View view) {
        mDiscussTopRecycler = view.findViewById(R.id.discuss_top_recycler);
        mDiscussRecycler = view.findViewById(R.id.discuss_recycler);
        mRefreshLayout = view.findViewById(R.id.smart_refresh);
        mDiscussTopRecycler.setLayoutManager(new AutoHorizontalLayoutManager(getContext(), true));
        mEvaluationTopAdapter = new EvaluationTopAdapter();
        mDiscussTopRecycler.setAdapter(mEvaluationTopAdapter);
        mDiscussRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mEvaluatinoAdapter = new EvaluatinoAdapter();
        View emptyView = View.inflate(getActivity(), R.layout.layout_empty_evaluation, null);
        mEvaluatinoAdapter.setEmptyView(emptyView);
        mDiscussRecycler.setAdapter(mEvaluatinoAdapter);

    }

    @Override
    protected void initAction() {
        // Clears every tab's selection, marks the tapped one and reloads from page 1 at that
        // level.
        mEvaluationTopAdapter.setOnItemClickListener((adapter, view, position) -> {
            List<CommonContentSelectBean> data =adapter.getData();
            for (CommonContentSelectBean datum : data) {
                datum.setSelect(false);
            }
            data.get(position).setSelect(true);
            mEvaluationTopAdapter.notifyDataSetChanged();
            mCommentLevel = position;
            mPageNumber = 1;
            getComment();

        });
        // Only load-more paging is used; pull-to-refresh is off.
        mRefreshLayout.setEnableRefresh(false);
        // The footer is closed at once, without waiting for the response; the loading view from
        // getComment covers the wait.
        mRefreshLayout.setOnLoadmoreListener(refreshlayout -> {
            getComment();
            refreshlayout.finishLoadmore();
        });
    }


    @Override
    protected void initData() {
        getComment();
    }

    private void getComment() {
        // Read from the host activity on every call. Outside ProductDetailsActivity it stays 0 and
        // no request is made.
        int goodId = 0;
        if (getActivity() instanceof ProductDetailsActivity) {
            goodId = ((ProductDetailsActivity) getActivity()).mGoodsId;
        }
        if (goodId == 0) return;
        showLoadingView();
        RetrofitFactory.getFactory().createService().goodsComment(
                goodId, mCommentLevel, mPageNumber, FruitsEStoreApplication.mPageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsCommentBean>() {
                    @Override
                    public void onSuccess(GoodsCommentBean goodsCommentBean) {
                        mGoodsCommentBean = goodsCommentBean;
                        dissmissLoadingView();
                        // On page 1 the tab labels are rebuilt with counts, such as "好评(12)".
                        // Selection comes from mCommentLevel, so the chosen tab stays highlighted
                        // after the rebuild.
                        if (mPageNumber == 1) {
                            List<CommonContentSelectBean> list = new ArrayList<>();
                            list.clear();
                            list.add(new CommonContentSelectBean("全部(" + goodsCommentBean.getData().getItem().getAllCount() + ")", mCommentLevel == 0 ? true : false));
                            list.add(new CommonContentSelectBean("好评(" + goodsCommentBean.getData().getItem().getGoodCount() + ")", mCommentLevel == 1 ? true : false));
                            list.add(new CommonContentSelectBean("中评(" + goodsCommentBean.getData().getItem().getNormalCount() + ")", mCommentLevel == 2 ? true : false));
                            list.add(new CommonContentSelectBean("差评(" + goodsCommentBean.getData().getItem().getBadCount() + ")", mCommentLevel == 3 ? true : false));
                            list.add(new CommonContentSelectBean("有图(" + goodsCommentBean.getData().getItem().getPicCount() + ")", mCommentLevel == 4 ? true : false));
                            mEvaluationTopAdapter.setNewData(list);
                            List<GoodsCommentBean.DataBean.ItemBean.CommentsBean> commentsBeans = goodsCommentBean.getData().getItem().getComments();
                            mEvaluatinoAdapter.setNewData(commentsBeans);
                            // Returns to the top after the list is replaced, so a new filter
                            // starts at its first review.
                            mDiscussRecycler.scrollToPosition(0);
                        } else {
                            // Appends the page below the existing reviews.
                            mEvaluatinoAdapter.addData(goodsCommentBean.getData().getItem().getComments());
                        }
                        // Checked before the increment. With 3 pages, loading page 2 leaves
                        // load-more on (3 > 2); loading page 3 turns it off (3 > 3 is false).
                        mRefreshLayout.setEnableLoadmore(goodsCommentBean.getData().getPageCount() > mPageNumber);
                        mPageNumber++;
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // On failure the page number is unchanged, so the next load-more asks for
                        // the same page again.
                        dissmissLoadingView();
                    }
                });
    }

    /**
     * Resetting to page 1 sends the response down the replace path, which also refreshes the tab
     * counts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent info) {
        // Reuses the current level and reloads from page 1.
        mPageNumber = 1;
        getComment();
    }

}
