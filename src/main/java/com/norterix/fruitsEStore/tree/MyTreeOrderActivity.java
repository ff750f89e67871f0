/*
 * Lists the user's tree orders in a pull-to-refresh list, ten per request. getTreeOrderList is the
 * single fetch path, used by initData, onRefresh, onLoadmore and a RefreshDataEvent. Callers that
 * restart set pageNum to 1 first, and the success callback increments it after each response, so
 * pageNum names the next page to ask for. Page 1 replaces the adapter's data, later pages are
 * appended, and an empty first page shows the empty view instead of the list. Tapping a row opens
 * TreeOrderDetailActivity with the row's id as the extra "id".
 */
package com.norterix.fruitsEStore.tree;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.MyTreeOrderBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.adapter.MyTreeOrderAdapter;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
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
 * 功能描述：我的树木订单
 */
public class MyTreeOrderActivity extends ColoredStatusBarActivity implements OnRefreshLoadmoreListener {

    private TitleView mTvTitle;
    private RecyclerView mTreeRecyclerView;
    private LinearLayout mLinEmpty;
    private SmartRefreshLayout mTreeSmart;
    /**
     * 1-based number of the next page to request; it advances only inside the success callback.
     */
    private int pageNum = 1;
    /**
     * Holds only the most recently received page, while the adapter keeps the accumulated rows.
     */
    private List<MyTreeOrderBean.DataBean.ListBean> mList = new ArrayList<>();
    private MyTreeOrderAdapter mMyTreeOrderAdapter;

    @Override
    protected void initView() {
        mTvTitle = (TitleView) findViewById(R.id.tv_title);
        mTreeRecyclerView = (RecyclerView) findViewById(R.id.tree_recyclerView);
        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mTreeSmart = (SmartRefreshLayout) findViewById(R.id.tree_smart);

        mTvTitle.setLeftIcon(R.drawable.nav_icon_back);
        mTvTitle.setTitleColor(getResources().getColor(R.color.text_black));
        mTvTitle.setTitle("树木");

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mTreeRecyclerView.setLayoutManager(linearLayoutManager);
        mMyTreeOrderAdapter = new MyTreeOrderAdapter(R.layout.item_tree_order);
        mTreeRecyclerView.setAdapter(mMyTreeOrderAdapter);

        mTreeSmart.setOnRefreshLoadmoreListener(this);
    }

    @Override
    protected void initData() {
        getTreeOrderList();
    }

    @Override
    protected void initAction() {
        mTvTitle.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mMyTreeOrderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(MyTreeOrderActivity.this, TreeOrderDetailActivity.class);
                // Concatenating with "" turns the numeric id into a String, so the extra is stored
                // as a String.
                intent.putExtra("id", "" + ((MyTreeOrderBean.DataBean.ListBean) adapter.getData().get(position)).getId());
                startActivity(intent);
            }
        });
    }

    private void getTreeOrderList() {
        // The user is identified by uuid and session id, with a page size of 10; the request runs
        // on the io scheduler and the result arrives on the main thread because it updates views.
        RetrofitFactory.getFactory().createService().getTreeOrderList(UserStatus.getUuid(),UserStatus.getSessionId(),pageNum,10).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyTreeOrderBean>() {
                    @Override
                    public void onSuccess(MyTreeOrderBean bean) {
                        mList = bean.getData().getList();
                        // The empty view appears only for an empty first page, so an empty later
                        // page leaves the rows already shown in place.
                        if (mList.size() == 0 && pageNum == 1){
                            mLinEmpty.setVisibility(View.VISIBLE);
                            mTreeRecyclerView.setVisibility(View.GONE);
                        }else{
                            mLinEmpty.setVisibility(View.GONE);
                            mTreeRecyclerView.setVisibility(View.VISIBLE);

                            // Page 1 comes from an initial load, a refresh or an event and
                            // replaces the old rows, while any later page is appended.
                            if (pageNum == 1){
                                mMyTreeOrderAdapter.setNewData(mList);
                            }else{
                                mMyTreeOrderAdapter.addData(mList);
                            }
                        }

                        // Example: with pageCount 3, after page 3 loads the check 3 > 3 is false,
                        // so load-more is disabled and pageNum becomes 4.
                        mTreeSmart.setEnableLoadmore(bean.getData().getPageCount() > pageNum);
                        pageNum++;
                    }
                });
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_tree_order;
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        getTreeOrderList();
        // The spinner is stopped right after the request starts, not when its response arrives.
        refreshLayout.finishLoadmore();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Restarting at page 1 makes the next response replace the list instead of appending to
        // it.
        pageNum = 1;
        getTreeOrderList();
        refreshLayout.finishRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent){
        // Any RefreshDataEvent reloads the list from the first page, replacing its current rows.
        pageNum = 1;
        getTreeOrderList();
    }
}
