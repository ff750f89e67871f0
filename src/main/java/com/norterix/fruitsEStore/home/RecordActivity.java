/*
 * Lists the user's wheel winning records for the activity whose "actUuid" arrives in the intent,
 * 20 per page. Pull-to-refresh is disabled and only load-more is active. initData requests page 1,
 * each load-more requests the next page, and a RefreshDataEvent resets to page 1. getData sends
 * the UserStatus uuid and session id with the page counter and is bound to the activity lifecycle.
 * The page number in the response decides whether rows replace or extend the adapter.
 */
package com.norterix.fruitsEStore.home;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.HttpResult;
import com.norterix.fruitsEStore.data.WinningRecordAllBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 转盘中奖记录
 */
public class RecordActivity extends ColoredStatusBarActivity {
    private TitleView mTitleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearManager;
    private WheelSurfPanAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Next page to request. It is incremented after each successful response and reset to 1 by
     * initData and by the refresh event.
     */
    private int page = 1;
    private String actUuid;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_record;
    }

    @Override
    protected void initView() {

        actUuid = getIntent().getStringExtra("actUuid");

        mTitleView = findViewById(R.id.title);
        mTitleView.setTitle("\u6211\u7684\u4e2d\u5956\u8bb0\u5f55");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));

        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new WheelSurfPanAdapter();
        recyclerView.setAdapter(adapter);

        // The adapter shows this inflated layout whenever it has no rows.
        View view = View.inflate(this, R.layout.layout_no_data_empty, null);
        adapter.setEmptyView(view);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Only load-more is used here. The refresh event is the only way to reload from the start.
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    protected void initAction() {
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // finishLoadmore runs right after the request is sent, not when the response
                // arrives.
                getData();
                refreshlayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void initData() {
        page = 1;
        getData();
    }

    private void getData() {
        RetrofitFactory.getFactory().createService()
                .winningRecord(UserStatus.getUuid(), UserStatus.getSessionId(), page, 20, actUuid)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResult<WinningRecordAllBean>>() {
                    @Override
                    public void onSuccess(HttpResult<WinningRecordAllBean> winningRecordAllBeanHttpResult) {
                        // Branches on the page reported in the response, not on the local counter.
                        // A response for page 1 replaces the list, and any other page appends its
                        // items.
                        if (winningRecordAllBeanHttpResult.getData().getPage() == 1) {
                            adapter.setNewData(winningRecordAllBeanHttpResult.getData().getItem());
                        } else {
                            adapter.addData(winningRecordAllBeanHttpResult.getData().getItem());
                        }
                        // Incremented even when the page is empty, so further load-more requests
                        // go to later pages.
                        page++;
                    }
                });
    }

    class WheelSurfPanAdapter extends BaseQuickAdapter<WinningRecordAllBean.ItemBean, BaseViewHolder> {

        public WheelSurfPanAdapter() {
            super(R.layout.item_my_record);
        }

        @Override
        protected void convert(BaseViewHolder helper, WinningRecordAllBean.ItemBean item) {
            //设置数据
            helper.setText(R.id.tv_content, item.getName());
            // Keeps characters 5 through 15 of the time, so a "yyyy-MM-dd HH:mm:ss" string becomes
            // "MM-dd HH:mm". A string shorter than 16 characters throws
            // StringIndexOutOfBoundsException.
            helper.setText(R.id.tv_time, item.getTime().substring(5, 16));

            View topLine = helper.getView(R.id.line_top);
            View bottomLine = helper.getView(R.id.line_bottom);
            // Both lines are reset to visible first, because a recycled holder may still carry the
            // state of another position.
            topLine.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            if (helper.getAdapterPosition() == 0) {
                // INVISIBLE keeps the top line's space on the first row. The last row's bottom
                // line is set to GONE and takes no space.
                topLine.setVisibility(View.INVISIBLE);
            }
            if (helper.getAdapterPosition() == adapter.getItemCount() - 1) {
                bottomLine.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        // Reloads from page 1, so onSuccess replaces the list.
        page = 1;
        getData();
    }

}
