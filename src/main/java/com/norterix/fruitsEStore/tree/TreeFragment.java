/*
 * Shows a paged, pull-to-refresh list of tree goods under an auto-playing picture banner, and
 * opens a detail, web or search screen from taps. treeGoods requests page mCurrentPage and either
 * replaces or extends mTreeGoodsList; onLoadmore advances the page before calling it, while
 * onRefresh and a RefreshDataEvent reset the page to 1 and also reload the banner. getTreeBanner
 * fills mBannerList and images in the same order, and the banner's click handler and loadBanner
 * both read them by position. Banner auto-play runs from onResume until onStop.
 */
package com.norterix.fruitsEStore.tree;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.TreeBannerBean;
import com.norterix.fruitsEStore.data.TreeGoodsBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.tree.adapter.TreeAdapter;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.CommonWebViewActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.stx.xhb.xbanner.XBanner;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TreeFragment extends BaseFragment implements XBanner.XBannerAdapter, OnRefreshLoadmoreListener, View.OnClickListener {

    private XBanner mTreeBanner;
    private RecyclerView mTreeRecycler;
    private TreeAdapter mTreeAdapter;
    /**
     * Every goods item loaded so far, across pages. On page 1 it becomes the response list itself,
     * and later pages are appended to that list. The item click handler indexes it by adapter
     * position, which lines up because the adapter is handed this same list.
     */
    List<TreeGoodsBean.DataBean.ItemBean> mTreeGoodsList = new ArrayList();
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Picture URLs in the same order as mBannerList, so one banner position picks the matching
     * entry in both lists.
     */
    private List<String> images = new ArrayList<>();
    private int mCurrentPage = 1;//获取数据页默认，页从1开始计算
    private ImageView mIvSearch;
    /**
     * Set by getTreeBanner on each successful banner response.
     */
    private List<TreeBannerBean.DataBean.BannerListBean> mBannerList;

    public TreeFragment() {
    }

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_tree;
    }

    @Override
    protected void initView(View inflate) {
        mIvSearch = (ImageView) inflate.findViewById(R.id.iv_search);
        mSmartRefreshLayout = (SmartRefreshLayout) inflate.findViewById(R.id.tree_smart);
        mTreeBanner = (XBanner) inflate.findViewById(R.id.tree_banner);
        mTreeRecycler = (RecyclerView) inflate.findViewById(R.id.tree_recycler);
    }

    @Override
    protected void initAction() {
        mIvSearch.setOnClickListener(this);

        // Turned off so the list does not scroll on its own and its scrolling is left to the
        // enclosing layout.
        mTreeRecycler.setNestedScrollingEnabled(false);
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(this);
        mTreeAdapter = new TreeAdapter();
        mTreeRecycler.setLayoutManager(new LinearLayoutManager(getActivity()));
        mTreeRecycler.setAdapter(mTreeAdapter);

        mTreeAdapter.setOnItemClickListener((adapter, view, position) -> {

            Intent intent = new Intent(getActivity(), TreeDetailActivity.class);
            // The id is sent as a String by concatenating an empty string, so the receiver must
            // read it with getStringExtra.
            intent.putExtra("skuId", mTreeGoodsList.get(position).getId() + "");
            intent.putExtra("name", mTreeGoodsList.get(position).getTitle());
            intent.putExtra("icon", mTreeGoodsList.get(position).getIcon());
            startActivity(intent);
        });
        // Registers this fragment as the banner adapter, so loadBanner is called to draw each
        // banner page.
        mTreeBanner.setmAdapter(this);
        mTreeBanner.setOnItemClickListener(new XBanner.OnItemClickListener() {
            @Override
            public void onItemClick(XBanner banner, int position) {

                // A banner whose link URL is null or empty does nothing when tapped.
                if (mBannerList.get(position).getLinkUrl()!=null&&!TextUtils.isEmpty(mBannerList.get(position).getLinkUrl())) {
                    CommonWebViewActivity.startToWebViewAc(getActivity(),mBannerList.get(position).getLinkUrl(),mBannerList.get(position).getTitle());
                }

            }
        });
    }

    @Override
    protected void initData() {
        // The two requests are independent and update separate views, so their order does not
        // matter.
        treeGoods();
        getTreeBanner();
    }


    private void getTreeBanner() {
        // Cleared when the response arrives so a refresh does not add a second copy of the picture URLs.
        // loadBanner reads this list by banner position.
        RetrofitFactory.getFactory().createService()
                .getTreeBanner()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TreeBannerBean>() {
                    @Override
                    public void onSuccess(TreeBannerBean bean) {
                        mBannerList = bean.getData().getBannerList();
                        images.clear();
                        for (int i = 0; i < mBannerList.size(); i++) {

                            images.add(mBannerList.get(i).getPicUrl());
                        }
                        // The images list drives how many banner pages there are; no tip texts are
                        // passed.
                        mTreeBanner.setData(images, null);
                    }
                });
    }

    private void treeGoods() {
        // The loading view is dismissed in both onSuccess and onFail, so every request that starts
        // it also ends it.
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .getTreeGoddsList(UserStatus.getUuid(),
                        UserStatus.getSessionId(), mCurrentPage, FruitsEStoreApplication.mPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TreeGoodsBean>() {
                    @Override
                    public void onSuccess(TreeGoodsBean bean) {
                        dissmissLoadingView();

                        List<TreeGoodsBean.DataBean.ItemBean> item = bean.getData().getItem();
                        // Page 1, from the first load or a refresh, discards earlier items; any
                        // later page is appended, e.g. page 3 adds to the items from pages 1 and
                        // 2.
                        if (mCurrentPage == 1) {
                            mTreeGoodsList = item;
                        } else {
                            mTreeGoodsList.addAll(item);
                        }

                        mTreeAdapter.setNewData(mTreeGoodsList);

                        // Load-more is switched off once the page just received equals pageCount,
                        // e.g. with pageCount 3 it goes off after page 3. A refresh back to page 1
                        // turns it on again when pageCount is above 1, and a single-page result
                        // turns it off at once.
                        if (mCurrentPage == bean.getData().getPageCount()) {
                            mSmartRefreshLayout.setEnableLoadmore(false);//得到最后一页关闭上拉加载功能
                        } else {
                            mSmartRefreshLayout.setEnableLoadmore(true);
                        }

                        // The same callback serves the first load, refresh and load-more, so both
                        // indicators are finished whichever gesture started the request.
                        mSmartRefreshLayout.finishRefresh();
                        mSmartRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        dissmissLoadingView();

                        // onLoadmore raised the page before this request, so a failed load-more
                        // lowers it again and the next pull asks for the same page, e.g. 2 fails,
                        // the page goes back to 1, and the next pull requests 2 again.
                        if (mSmartRefreshLayout.isLoading()) {
                            mCurrentPage--;
                            mSmartRefreshLayout.finishLoadmore();
                        }

                        if (mSmartRefreshLayout.isRefreshing()) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                    }
                });
    }

    @Override
    public void loadBanner(XBanner banner, Object model, View view, int position) {
        // Picks the URL for this banner position from images; RoundedCorners takes its radius in
        // pixels.
        Glide.with(this).load(images.get(position))
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                .into((ImageView) view);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Raised before the request; onFail lowers it again if the load-more fails.
        mCurrentPage++;
        treeGoods();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to page 1 makes treeGoods replace the list rather than append to it.
        mCurrentPage = 1;
        treeGoods();
        getTreeBanner();
    }

    @Override
    public void onClick(View v) {
        searchTree();

    }

    private void searchTree() {

        Intent intent = new Intent(getActivity(), SearchTreeResultActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        mTreeBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mTreeBanner.stopAutoPlay();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        mCurrentPage = 1;
        treeGoods();
        getTreeBanner();
    }
}
