/*
 * Shows the user's notifications as a paged, pull-to-refresh list. getNotify requests page
 * mPageNumber for the user's uuid and session. On success it shows the empty view, replaces the
 * list or appends to it, then advances mPageNumber. Pull-down and a posted RefreshDataEvent reset
 * the page to 1 before fetching. Load-more fetches whatever page is already stored.
 */
package com.norterix.fruitsEStore.mine.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.NotifyListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.adapter.NewsListAdapter;
import com.norterix.fruitsEStore.util.UserStatus;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewsFragment extends BaseFragment {

    private Context mContext;

    private SmartRefreshLayout mSmartRefreshLayout;

    private RecyclerView mListView;

    private NewsListAdapter mAdapter;

    /**
     * Holds the next page to fetch: onSuccess increments it after each response, so after page 1
     * loads it is 2 and a load-more requests page 2 without changing it first.
     */
    private int mPageNumber = 1;

    private LinearLayout mLlEmpty;

    private List<NotifyListBean.DataBean.ListBean> mList = new ArrayList<>();

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_news;
    }

    @Override
    protected void initView(View view) {
        mContext = getActivity();
        mLlEmpty = view.findViewById(R.id.lin_empty);

        mListView = view.findViewById(R.id.lv_news);
        mListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSmartRefreshLayout = view.findViewById(R.id.sr_news);

        mAdapter = new NewsListAdapter(R.layout.item_news_list , getActivity());
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        // Both spinners are finished right after the request is issued, not when the asynchronous
        // response arrives.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                getNotify();
                refreshlayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                mPageNumber = 1;
                getNotify();
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        getNotify();
    }

    private void getNotify(){
        // Besides paging, the request carries the uuid and session id from UserStatus; it is bound
        // to the fragment lifecycle, runs on io and reports on the main thread.
        RetrofitFactory.getFactory().createService().getNotify(mPageNumber, FruitsEStoreApplication.mPageSize , UserStatus.getUuid() , UserStatus.getSessionId()).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<NotifyListBean>() {
            @Override
            public void onSuccess(NotifyListBean notifyListBean) {
                // totalPage 0 shows the empty view. Otherwise page 1 replaces the list, and
                // later pages append.
                if(notifyListBean.getData().getTotalPage() == 0){
                    mListView.setVisibility(View.GONE);
                    mLlEmpty.setVisibility(View.VISIBLE);
                }else if(mPageNumber == 1){
                    mListView.setVisibility(View.VISIBLE);
                    mLlEmpty.setVisibility(View.GONE);
                    List<NotifyListBean.DataBean.ListBean> list = notifyListBean.getData().getList();
                    mAdapter.setNewData(list);
                }else {
                    // Appended pages leave visibility as page 1 set it.
                    mAdapter.addData(notifyListBean.getData().getList());
                }

                // Runs after every successful response, including when the empty view was shown; a
                // refresh or RefreshDataEvent is what sets it back to 1.
                mPageNumber++;
            }
        });
    }


    /**
     * Delivered on the main thread; restarts from page 1 so onSuccess replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        mPageNumber = 1;
        getNotify();
    }
}
