/*
 * Builds the shop's home screen: a horizontal strip of goods tabs, plus a vertical list run by
 * HomeAdapter that shows a notice, hot picks, banners and one paged goods list. initData,
 * pull-to-refresh and RefreshDataEvent each fire the notice, hot-select, category and banner
 * requests. The category response rebuilds the tabs and starts page 1 of tree goods. The isTree
 * and isHot flags, together with mCurrentTypeId, choose which of three paged requests (tree, hot
 * or normal) runs, and all three share mCurrentPage. Each list request takes a new sequence
 * number, so only the latest one may change the list, the page or the refresh indicators.
 */
package com.norterix.fruitsEStore.home;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.BannerListBean;
import com.norterix.fruitsEStore.data.GoodsTypeListBean;
import com.norterix.fruitsEStore.data.HotGoodsBean;
import com.norterix.fruitsEStore.data.HotSelectedBean;
import com.norterix.fruitsEStore.data.NoticeListBean;
import com.norterix.fruitsEStore.data.TreeGoodsBean;
import com.norterix.fruitsEStore.event.ChangeTabEvent;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.adapter.HomeAdapter;
import com.norterix.fruitsEStore.home.adapter.HomeTopSwitchAdapter;
import com.norterix.fruitsEStore.home.search.SearchActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.UserStatus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description: 首页主界面
 *
 */
public class HomeFragment extends BaseFragment {

    /**
     * Pull-to-refresh and load-more container; every failure path closes whichever of its
     * indicators is running, so a failed request does not leave it spinning.
     */
    private SmartRefreshLayout mRefreshLayout;

    /**
     * Top bar with the tab strip; it is visible only while the first visible list item has index 3
     * or more, both after user scrolling and after a tab switch.
     */
    public View mHomeTopLayout;
    public RecyclerView mHomeTopSwitchTypeRecycler;
    public HomeTopSwitchAdapter mHomeTopSwitchAdapter;
    /**
     * Categories as returned by the server; the first one's id becomes the default mCurrentTypeId,
     * so at least one category is expected.
     */
    public List<GoodsTypeListBean.DataBean> mTopBeans;
    /**
     * Tab entries in fixed order: index 0 is an empty bean for tree goods, index 1 an empty bean
     * for hot goods, then the server categories, then one more empty bean. With 3 categories it
     * holds 6 entries, and changeTopSelected relies on indexes 0 and 1.
     */
    public List<GoodsTypeListBean.DataBean> mTopBeansList = new ArrayList<>();
    private HomeAdapter mHomeAdapter;
    public RecyclerView mHomeRecycler;
    /**
     * 1-based page shared by the tree, hot and normal requests; load-more raises it before
     * requesting, a tab switch or refresh sets it to 1, and onGoodsListFail steps it back.
     */
    private int mCurrentPage = 1;
    private int mListRequestSeq; // Sequence of the latest goods list request; older responses are ignored.
    private int mCurrentTypeId; //当前的商品类型ID
    /**
     * Pages loaded so far for hot or normal goods; page 1 replaces the reference with the
     * response's list and later pages append to it.
     */
    List<HotGoodsBean.DataBean.ItemBean> mGoodsList = new ArrayList<>();
    /**
     * Pages loaded so far for tree goods, following the same page-1-replaces, later-pages-append
     * rule.
     */
    List<TreeGoodsBean.DataBean.ItemBean> mTreeGoodsList = new ArrayList<>();

    public LinearLayoutManager mHomeLayout;
    private boolean mIsToPostion3 = false;//切换分类后滚动到第四项
    /**
     * isHot and isTree are never both true; when both are false, load-more fetches normal goods of
     * mCurrentTypeId.
     */
    private boolean isHot;//是否是点击了热销

    private boolean isTree = true;//是否是点击了树上果

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View converView) {
        // Tapping the search box opens SearchActivity.
        converView.findViewById(R.id.search_layout).setOnClickListener(v -> startActivity(new Intent(getContext(), SearchActivity.class)));
        mRefreshLayout = (SmartRefreshLayout) converView.findViewById(R.id.smart_refresh);
        mHomeTopLayout = converView.findViewById(R.id.ll_home_top);
        mHomeTopSwitchTypeRecycler=(RecyclerView) converView.findViewById(R.id.recycler_home_switch_type);
        // The tab strip scrolls sideways.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHomeTopSwitchTypeRecycler.setLayoutManager(linearLayoutManager);
        mHomeTopSwitchAdapter = new HomeTopSwitchAdapter();
        mHomeTopSwitchTypeRecycler.setAdapter(mHomeTopSwitchAdapter);
        // A tab tap goes through changeTopSelected, which moves the highlight, resets the page and
        // fetches the matching list.
        mHomeTopSwitchAdapter.setOnItemClickListener((adapter, view, position) -> {
            changeTopSelected(position);
        });

        mHomeRecycler = (RecyclerView) converView.findViewById(R.id.recycler_home);
        mHomeLayout = new LinearLayoutManager(getActivity());
        mHomeRecycler.setLayoutManager(mHomeLayout);
        mHomeAdapter = new HomeAdapter(this, mLoadingView);
        mHomeRecycler.setAdapter(mHomeAdapter);

        converView.findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //发送事件 切换到分类TAG
                EventBus.getDefault().post(new ChangeTabEvent("SORT"));
            }
        });

    }

    @Override
    protected void initAction() {
        // On every scroll-state change the top bar is shown when the first visible item index is
        // at least 3; for example, index 2 hides it and index 3 shows it.
        mHomeRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int firstVisibleItemPosition = mHomeLayout.findFirstVisibleItemPosition();
                int lastVisibleItemPosition = mHomeLayout.findLastVisibleItemPosition();
                if (firstVisibleItemPosition >= 3) {
                    mHomeTopLayout.setVisibility(View.VISIBLE);
                } else {
                    mHomeTopLayout.setVisibility(View.GONE);
                }
            }
        });

        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The page goes up before the request; if that request fails, onGoodsListFail
                // lowers it again, so page 2 to 3 failing returns to 2 and the next load-more asks
                // for 3 again.
                mCurrentPage++;

                // The branch matches the tab last chosen, so more pages come from the same list.
                if (isHot) {
                    hotGoods();
                } else if (isTree) {
                    treeGoods();
                } else {
                    //加载更多获取商品
                    getHomeGoodsList();
                }

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh resets the page and reruns the header requests. The refresh indicator is
                // closed by the tree-goods request that a successful category load starts, or by a
                // failure handler; the category load also switches the list back to tree goods.
                mCurrentPage = 1;
                //刷新App公告
                getNoticeList();
                //刷新热门爆品
                getHotSelect();

                //刷新分类tab
                getGoodsType();
                getBanner();
                //刷新轮播图
                if (mHomeAdapter != null) {
                    mHomeAdapter.getWheelBanner();
                }
            }
        });
    }

    /**
     * Counts onAttach calls; onHiddenChanged forwards to the adapter only once this is above zero.
     */
    private int attach = 0;

    @Override
    protected void initData() {
        // Same requests as pull-to-refresh, without the adapter's getWheelBanner call.
        mCurrentPage = 1;
        //获取App公告
        getNoticeList();
        //热门特选
        getHotSelect();
        //获取分类tab
        getGoodsType();
        getBanner();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        attach++;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only when the fragment becomes visible again is the adapter told through
        // setHideenChanged.
        if (!hidden) {
            if (attach > 0) {
                if (mHomeAdapter != null) {
                    mHomeAdapter.setHideenChanged();
                }
            }
        }
    }

    /**
     * Picture URLs of the banners, in the same order as the banner beans handed to the adapter
     * with them.
     */
    private List<String> bannsers = new ArrayList<>();

    private void getBanner() {
        RetrofitFactory.getFactory()
                .createService()
                .getBannerList()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BannerListBean>() {
                    @Override
                    public void onSuccess(BannerListBean bean) {
                        // Cleared first so that a second banner response replaces the URLs instead
                        // of adding to them.
                        bannsers.clear();
                        for (BannerListBean.DataBean bannerIndexDataBean : bean.getData()) {

                            bannsers.add(bannerIndexDataBean.getPicUrl());
                        }
                        mHomeAdapter.setBanner(bean.getData(), bannsers);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // A failed header request closes any running indicator, since the list
                        // request that would close it may not follow.
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadmore();
                        }
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /* *
     * @Description //此处获取App公告
     */
    private void getNoticeList() {
        RetrofitFactory.getFactory()
                .createService()
                .getNoticeList(1, 10)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoticeListBean>() {
                    @Override
                    public void onSuccess(NoticeListBean bean) {
                        // An empty notice list leaves the current notice text unchanged.
                        if (bean.getData().size() > 0) {
                            mHomeAdapter.setNoticeText(bean.getData().get(0).getTitle());
                        }

                    }

                    @Override
                    public void onFail(ApiException e) {
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadmore();
                        }
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * 热门特选
     */
    private void getHotSelect() {
        RetrofitFactory.getFactory()
                .createService()
                .homeGoods(UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HotSelectedBean>() {
                    @Override
                    public void onSuccess(HotSelectedBean bean) {
                        //刷新今日热销
                        mHomeAdapter.setTodayHotSelect(bean.getData().getItem());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadmore();
                        }

                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * @Description 获取商品类型
     */
    private void getGoodsType() {
        RetrofitFactory.getFactory()
                .createService()
                .getHomeGoodsListType()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsTypeListBean>() {
                    @Override
                    public void onSuccess(GoodsTypeListBean bean) {
                        dissmissLoadingView();
                        mTopBeansList.clear();
                        // The first category's id becomes the type used by normal-goods requests
                        // until another tab is chosen.
                        mTopBeans=bean.getData();
                        mCurrentTypeId = mTopBeans.get(0).getId();
                        // The placeholder beans carry no data of their own; the tree placeholder
                        // starts selected, so the strip highlights index 0.
                        GoodsTypeListBean.DataBean dataBeanTree = new GoodsTypeListBean.DataBean();
                        dataBeanTree.setSelect(true);
                        //先添加树上果
                        mTopBeansList.add(dataBeanTree);
                        //添加热销
                        mTopBeansList.add(new GoodsTypeListBean.DataBean());
                        //再添加后台商品分类
                        mTopBeansList.addAll(mTopBeans);
                        // After the categories one more empty bean is appended, so the strip has
                        // the category count plus three entries.
                        mTopBeansList.add(new GoodsTypeListBean.DataBean());

                        mHomeTopSwitchAdapter.setMineNewData(mTopBeansList);
                        mHomeAdapter.setTypes(mTopBeansList);
                        // Every successful category load resets the list to tree goods, page 1;
                        // that request's success also closes a pending refresh.
                        mCurrentPage = 1;
                        isTree = true;
                        isHot = false;
                        treeGoods();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // Without these closes a refresh would keep spinning, because treeGoods is
                        // not called on this path.
                        dissmissLoadingView();
                        if (mRefreshLayout.isLoading()) {
                            mRefreshLayout.finishLoadmore();
                        }
                        if (mRefreshLayout.isRefreshing()) {
                            mRefreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * 获取普通商品数据
     */
    public void getHomeGoodsList() {
        // Each call takes a new sequence number, which the callbacks compare with mListRequestSeq
        // to tell whether a newer list request has started.
        final int seq = ++mListRequestSeq;
        RetrofitFactory.getFactory()
                .createService()
                .getGoodsList(mCurrentPage, FruitsEStoreApplication.mPageSize, mCurrentTypeId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HotGoodsBean>() {
                    @Override
                    public void onSuccess(HotGoodsBean bean) {
                        // Stale replies are dropped: tapping category A (seq 5) and then B (seq 6)
                        // means A's reply, carrying 5, is ignored.
                        if (seq != mListRequestSeq) {
                            return;
                        }
                        // Page 1 replaces the list, and later pages append to what is already
                        // loaded.
                        if (mCurrentPage == 1) {
                            mGoodsList = bean.getData().getItem();
                        } else {
                            mGoodsList.addAll(bean.getData().getItem());
                        }
                        mHomeAdapter.setGoodsList(mGoodsList);
                        mHomeAdapter.isTree(false);
                        // Load-more is turned off only when the current page equals pageCount;
                        // with pageCount 3 it goes off after page 3 arrives.
                        if (mCurrentPage == bean.getData().getPageCount()) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        // Both indicators are closed, whichever one started this request.
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        // After a tab switch the list jumps so item 3 sits at the top, the bar is
                        // hidden, and 300 ms later the scroll listener's index-3 rule is applied
                        // again.
                        if (mIsToPostion3) {
                            mIsToPostion3 = false;
                            mHomeRecycler.scrollToPosition(3);
                            ((LinearLayoutManager)mHomeRecycler.getLayoutManager()).scrollToPositionWithOffset(3,0);
                            mHomeTopLayout.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int firstVisibleItemPosition = mHomeLayout.findFirstVisibleItemPosition();
                                    if (firstVisibleItemPosition >= 3) {
                                        mHomeTopLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mHomeTopLayout.setVisibility(View.GONE);
                                    }
                                }
                            },300);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // The failure is passed on with this request's sequence number, so a stale
                        // failure changes nothing.
                        onGoodsListFail(seq);
                    }
                });
    }

    /**
     * 顶部的切换
     *
     * @param position
     */
    public void changeTopSelected(int position) {
        // Clears every selection flag, marks the tapped entry, then redraws the strip.
        List<GoodsTypeListBean.DataBean> data = mHomeTopSwitchAdapter.getData();
        for (GoodsTypeListBean.DataBean dataBean : data) {
            dataBean.setSelect(false);
        }
        data.get(position).setSelect(true);
        mHomeTopSwitchAdapter.notifyDataSetChanged();
        // Makes the next successful list response scroll to item 3.
        mIsToPostion3 = true;
        // Index 0 is tree goods and index 1 hot goods, matching the order built in getGoodsType;
        // any other index is a category whose id picks the normal list.
        if (position == 0) {
            //如果点击了树上果
            isTree = true;
            isHot = false;
            mCurrentPage = 1;
            treeGoods();
        } else if (position == 1) {
            //如果是热销商品
            isHot = true;
            isTree = false;
            mCurrentPage = 1;
            hotGoods();
        } else {
            //如果是普通商品
            isHot = false;
            isTree = false;
            // The adapter gets the list with the new selection before the goods request.
            mHomeAdapter.setTypes(data);
            mCurrentTypeId = data.get(position).getId();
            mCurrentPage = 1;
            getHomeGoodsList();
        }
    }

    private void hotGoods() {
        // Unlike the header requests, the hot and tree lists stay subscribed until the fragment's
        // view is destroyed.
        final int seq = ++mListRequestSeq;
        RetrofitFactory.getFactory()
                .createService()
                .getHotGoddsList(UserStatus.getUuid(), UserStatus.getSessionId(), mCurrentPage, FruitsEStoreApplication.mPageSize)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<HotGoodsBean>() {
                    @Override
                    public void onSuccess(HotGoodsBean bean) {
                        if (seq != mListRequestSeq) {
                            return;
                        }
                        if (mCurrentPage == 1) {
                            mGoodsList = bean.getData().getItem();
                        } else {
                            // An empty later page only closes load-more and returns, so the
                            // adapter, the page number and the load-more switch stay as they were.
                            if (bean.getData().getItem().size() == 0) {
                                mRefreshLayout.finishLoadmore();
                                return;
                            }
                            mGoodsList.addAll(bean.getData().getItem());
                        }
                        mHomeAdapter.setGoodsList(mGoodsList);
                        mHomeAdapter.isTree(false);
                        // Same last-page rule as normal goods: load-more is turned off only when
                        // the page equals pageCount.
                        if (mCurrentPage == bean.getData().getPageCount()) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        // Same jump to item 3 and delayed bar check as for normal goods.
                        if (mIsToPostion3) {
                            mIsToPostion3 = false;
                            mHomeRecycler.scrollToPosition(3);
                            ((LinearLayoutManager)mHomeRecycler.getLayoutManager()).scrollToPositionWithOffset(3,0);
                            mHomeTopLayout.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int firstVisibleItemPosition = mHomeLayout.findFirstVisibleItemPosition();
                                    if (firstVisibleItemPosition >= 3) {
                                        mHomeTopLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mHomeTopLayout.setVisibility(View.GONE);
                                    }
                                }
                            },300);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        onGoodsListFail(seq);
                    }
                });
    }


    /**
     * Unless a newer list request has replaced this one, a failure gives back the load-more page
     * and closes the refresh or load-more indicator.
     */
    private void onGoodsListFail(int seq) {
        // A failure from a request that a newer one replaced changes nothing.
        if (seq != mListRequestSeq) {
            return;
        }
        // Page 1 is never lowered; a failed page 3 load-more goes back to 2.
        if (mCurrentPage > 1) {
            mCurrentPage--;
        }
        // Only the indicator that is running is closed.
        if (mRefreshLayout.isLoading()) {
            mRefreshLayout.finishLoadmore();
        }
        if (mRefreshLayout.isRefreshing()) {
            mRefreshLayout.finishRefresh();
        }
    }

    private void treeGoods() {
        // Tree goods use the same sequence, paging and scroll handling as the hot and normal
        // lists.
        final int seq = ++mListRequestSeq;
        RetrofitFactory.getFactory()
                .createService()
                .getTreeGoddsList(UserStatus.getUuid(), UserStatus.getSessionId(), mCurrentPage, FruitsEStoreApplication.mPageSize)
                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<TreeGoodsBean>() {
                    @Override
                    public void onSuccess(TreeGoodsBean bean) {
                        if (seq != mListRequestSeq) {
                            return;
                        }
                        List<TreeGoodsBean.DataBean.ItemBean> item = bean.getData().getItem();
                        // The adapter is switched to tree mode before it gets the tree list.
                        mHomeAdapter.isTree(true);
                        if (mCurrentPage == 1) {
                            mTreeGoodsList = item;
                        } else {
                            mTreeGoodsList.addAll(item);
                        }
                        mHomeAdapter.setTreeGoodsList(mTreeGoodsList);
                        // Same last-page rule as the other lists.
                        if (mCurrentPage == bean.getData().getPageCount()) {
                            mRefreshLayout.setEnableLoadmore(false);
                        } else {
                            mRefreshLayout.setEnableLoadmore(true);
                        }
                        mRefreshLayout.finishRefresh();
                        mRefreshLayout.finishLoadmore();
                        if (mIsToPostion3) {
                            mIsToPostion3 = false;
                            mHomeRecycler.scrollToPosition(3);
                            ((LinearLayoutManager)mHomeRecycler.getLayoutManager()).scrollToPositionWithOffset(3,0);
                            mHomeTopLayout.setVisibility(View.GONE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    int firstVisibleItemPosition = mHomeLayout.findFirstVisibleItemPosition();
                                    if (firstVisibleItemPosition >= 3) {
                                        mHomeTopLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        mHomeTopLayout.setVisibility(View.GONE);
                                    }
                                }
                            },300);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        onGoodsListFail(seq);
                    }
                });
    }


    /**
     * Handled on the main thread; it reruns the header requests like pull-to-refresh, leaving the
     * page reset to the category load that follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        //刷新App公告
        getNoticeList();
        //刷新热门爆品
        getHotSelect();

        //刷新分类tab
        getGoodsType();
        getBanner();
    }

}
