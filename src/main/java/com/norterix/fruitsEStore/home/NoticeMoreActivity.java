/*
 * Shows a paged list of notices fetched from the server and opens a notice's detail screen on tap.
 * initView wires the list and adapter, initAction hooks up pull-to-refresh and load-more, and
 * initData fetches the first page. Every fetch goes through getNoticeList, which reads and then
 * advances the shared mPageNumber. A refresh, or a RefreshDataEvent from the event bus, resets the
 * counter to 1, so the next response replaces the list instead of appending to it.
 */
package com.norterix.fruitsEStore.home;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.NoticeListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 更多公告
 */
public class NoticeMoreActivity extends ColoredStatusBarActivity
        implements BaseQuickAdapter.OnItemClickListener {

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MyAdapter mMyAdapter;
    /**
     * Page that the next getNoticeList call requests. onSuccess increments it, and both refresh
     * paths reset it to 1.
     */
    private int mPageNumber = 1;
    private LinearLayout mLlEmpty;

    @Override
    protected void initView() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mRecyclerView = findViewById(R.id.recycler);
        mLlEmpty = findViewById(R.id.lin_empty);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mMyAdapter = new MyAdapter();
        mRecyclerView.setAdapter(mMyAdapter);
        mMyAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initAction() {
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Load-more needs no page bump here, because the previous onSuccess already
                // advanced mPageNumber.
                getNoticeList();
                refreshlayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting first sends the response through the setNewData branch, so rows are
                // replaced rather than appended.
                mPageNumber = 1;
                getNoticeList();
                refreshlayout.finishRefresh();
            }
        });
    }

    @Override
    protected void initData() {
        getNoticeList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_notice_more;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        NoticeListBean.DataBean item = (NoticeListBean.DataBean) adapter.getItem(position);
        Intent noticeDetailIntent =
                new Intent(NoticeMoreActivity.this, NoticeDetailActivity.class);
        // The id is turned into a String by concatenating it with "", so it travels as a string
        // extra.
        noticeDetailIntent.putExtra("id", item.getId() + "");
        startActivity(noticeDetailIntent);
    }

    class MyAdapter extends BaseQuickAdapter<NoticeListBean.DataBean, BaseViewHolder> {

        public MyAdapter() {
            super(R.layout.item_notice_more);
        }

        @Override
        protected void convert(BaseViewHolder helper, NoticeListBean.DataBean item) {
            // Each row binds only the title and publish time of its DataBean.
            helper.setText(R.id.title, item.getTitle())
                    .setText(R.id.time, item.getPublishTime());
        }
    }

    private void getNoticeList() {
        RetrofitFactory.getFactory().createService()
                .getNoticeList(mPageNumber, FruitsEStoreApplication.mPageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<NoticeListBean>() {
                    @Override
                    public void onSuccess(NoticeListBean noticeListBean) {
                        List<NoticeListBean.DataBean> data = noticeListBean.getData();
                        // A non-empty page shows the list and hides the empty view. Page 1
                        // replaces the adapter data, and later pages append to it.
                        if (data.size() > 0) {
                            mLlEmpty.setVisibility(View.GONE);
                            mRecyclerView.setVisibility(View.VISIBLE);
                            if (mPageNumber == 1) {
                                mMyAdapter.setNewData(data);
                            } else {
                                mMyAdapter.addData(data);
                            }
                        } else {
                            // An empty later page leaves the current rows as they are. Only an
                            // empty first page swaps in the empty view.
                            if (data.size() == 0 && mPageNumber == 1) {
                                mLlEmpty.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                        }
                        // Load-more stays enabled while the reported total exceeds the page just
                        // fetched. With a total of 3, fetching page 2 keeps it on and fetching
                        // page 3 turns it off. The increment must follow this comparison, or the
                        // test would use the next page instead.
                        mRefreshLayout.setEnableLoadmore(noticeListBean.getTotal() > mPageNumber);
                        mPageNumber++;
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        // Same reset as pull-to-refresh, so an external refresh event reloads from the first page.
        mPageNumber = 1;
        getNoticeList();
    }
}
