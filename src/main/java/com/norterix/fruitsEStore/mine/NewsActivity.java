/*
 * Shows a paged notification list with pull-to-refresh and pull-up load-more. getNotify requests
 * page mPageNumber using the app-wide page size. On success, page 1 replaces the adapter data and
 * later pages are appended. Load-more stays enabled only while the total page count exceeds the
 * page just loaded, then mPageNumber advances. Refresh and RefreshDataEvent both reset to page 1
 * before requesting.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseActivity;
import com.norterix.fruitsEStore.data.NotifyListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.adapter.NewsListAdapter;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新闻界面
 */
public class NewsActivity extends BaseActivity {
    private RecyclerView mListView;
    private NewsListAdapter mAdapter;
    private TitleView mTitle;
    private Context mContext;
    private List<NotifyListBean.DataBean.ListBean> mList;
    /**
     * 1-based page for the next request; incremented after each successful response, so it always
     * points to the page after the last one loaded.
     */
    private int mPageNumber = 1;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout mLlEmpty;

    public NewsActivity() {
        mList = new ArrayList<>();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView() {
        mLlEmpty = findViewById(R.id.lin_empty);
        mListView = findViewById(R.id.lv_news);
        mTitle = findViewById(R.id.title);
        mTitle.setTitle("我的消息");
        mTitle.setLeftIcon(R.drawable.nav_icon_back);
        mTitle.setTitleColor(getResources().getColor(R.color.text_black));
        mTitle.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands result code 2 back to the launching screen before closing.
                setResult(2);
                finish();
            }
        });
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mSmartRefreshLayout = findViewById(R.id.sr_news);
        mAdapter = new NewsListAdapter(R.layout.item_news_list, this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void initAction() {
        //刷新、加载更多
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {//加载更多
                // Requests mPageNumber, which already points past the last loaded page; the footer
                // closes immediately rather than when data arrives.
                getNotify();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//刷新
                // Resetting to 1 before the request makes the response replace the adapter data
                // instead of appending.
                mPageNumber = 1;
                getNotify();
                refreshLayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        getNotify();
    }

    @Override
    protected void showLoading() {

    }

    @Override
    protected void dismissLoading() {

    }

    /**
     * 得到消息
     */
    private void getNotify() {
        // Page number, page size and the user's uuid and session id are sent; the subscription is
        // bound to the activity lifecycle and results are handled on the main thread.
        RetrofitFactory.getFactory().createService().getNotify(mPageNumber,
                FruitsEStoreApplication.mPageSize, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<NotifyListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NotifyListBean>() {
                    @Override
                    public void onSuccess(NotifyListBean response) {
                        // The total page count, not the number of items, decides between the list
                        // and the empty layout: a total of 0 shows the empty layout.
                        int size = response.getData().getTotalPage();
                        if (size == 0) {
                            mListView.setVisibility(View.GONE);
                            mLlEmpty.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mLlEmpty.setVisibility(View.GONE);
                        }
                        // Page 1 replaces whatever the adapter held; any later page is appended.
                        if (mPageNumber == 1) {
                            List<NotifyListBean.DataBean.ListBean> list = response.getData().getList();
                            mAdapter.setNewData(list);
                        } else {
                            mAdapter.addData(response.getData().getList());
                        }
                        // With a total of 3 pages, loading page 2 gives 3 > 2 and load-more stays
                        // on; loading page 3 gives 3 > 3, which turns it off, and mPageNumber
                        // becomes 4.
                        mSmartRefreshLayout.setEnableLoadmore(response.getData().getTotalPage() > mPageNumber);
                        mPageNumber++;
                    }
                });
    }

    /**
     * Reloads the list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshEvent) {
        // Setting page 1 first makes onSuccess replace the adapter data through setNewData.
        mPageNumber = 1;
        getNotify();
    }
}
