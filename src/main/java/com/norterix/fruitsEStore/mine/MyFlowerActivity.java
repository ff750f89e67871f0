/*
 * Shows a paged list of flower records fetched from the server, with a header giving the current
 * count and description. initView builds the list, attaches the header to the adapter and enables
 * only pull-up load-more. initData requests page 1, and each load-more requests the next page with
 * isMore set so the results are appended. The page counter advances after every successful
 * response, and isLoading is cleared when a request terminates. A RefreshDataEvent resets to page
 * 1 so the list is replaced.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.FlowerRecordBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的种树宝
 */
public class MyFlowerActivity extends ColoredStatusBarActivity {
    private RecyclerView recyclerView;
    private FlowerAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    private TitleView mTitleView;
    private TextView mFlowerCountText;
    /**
     * 1-based page index sent with each request; it moves forward after every successful response
     * and is reset to 1 by the refresh event.
     */
    private int page = 1;
    /**
     * When true, the next successful response is appended to the adapter instead of replacing its
     * data; cleared once that append happens.
     */
    private boolean isMore = false;
    /**
     * Set before a load-more request and cleared by doOnTerminate, so a second pull-up while a
     * request is in flight is ignored.
     */
    private boolean isLoading = false;
    private TextView mTvDes;
    private LinearLayout mLlEmpty;
    private LinearLayout mLlHead;
    private TextView mTvDes1;
    private TextView mTvCount;

    @Override
    protected int getContentViewId() {
        return R.layout.layout_my_flower;
    }

    @Override
    protected void initView() {
        mTitleView = findViewById(R.id.title_change_name);
        mTvCount = findViewById(R.id.tv_flower_count1);
        mTvDes1 = findViewById(R.id.tv_des1);
        mLlEmpty = findViewById(R.id.lin_empty);
        mLlHead = findViewById(R.id.lin_head);
        mTitleView.setTitle("我的种树宝");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        recyclerView = findViewById(R.id.recycler);
        adapter = new FlowerAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The header is inflated on its own and added to the adapter so it scrolls with the list;
        // onSuccess fills its count and description on every response.
        View view = View.inflate(this, R.layout.flower_head, null);
        mFlowerCountText = view.findViewById(R.id.tv_flower_count);
        mTvDes = view.findViewById(R.id.tv_des);
        adapter.addHeaderView(view);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Only the pull-up load-more gesture is active on this screen.
        refreshLayout.setEnableRefresh(false);//是否启用下拉刷新功能
        //设置全局默认Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreater(new DefaultRefreshFooterCreater() {
            @NonNull
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context);
            }
        });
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
            public void onLoadmore(RefreshLayout refreshLayout) {//加载更多
                // A request is already in flight: the footer is closed and nothing new is
                // requested.
                if (isLoading) {
                    refreshLayout.finishLoadmore();
                    return;
                }
                isLoading = true;
                isMore = true;
                redFlowerLog();
                // The footer closes right after the request is dispatched, not when data arrives;
                // isLoading covers the in-flight period instead.
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void initData() {
        redFlowerLog();
    }

    private void redFlowerLog() {
        // Requests the current page with a page size of 10, bound to the activity lifecycle; the
        // call runs on an io thread and results are handled on the main thread.
        RetrofitFactory.getFactory().createService().redFlowerLog(UserStatus.getUuid(), UserStatus.getSessionId(), page, 10)
                .compose(this.<FlowerRecordBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action() {
                    @Override
                    public void run() throws Exception {
                        isLoading = false;
                    }
                })
                .subscribe(new BaseObserver<FlowerRecordBean>() {
                    @Override
                    public void onSuccess(FlowerRecordBean bean) {
                        List<FlowerRecordBean.DataBean.RedFlowerLogBean> redFlowerLog = bean.getData().getRedFlowerLog();
                        // A non-empty page hides the empty-state layout and its head and shows the
                        // list.
                        if (redFlowerLog.size() > 0) {
                            mLlEmpty.setVisibility(View.GONE);
                            mLlHead.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (isMore) {
                                isMore = false;
                                adapter.addData(bean.getData().getRedFlowerLog());
                            } else {
                                adapter.setNewData(bean.getData().getRedFlowerLog());
                            }
                        } else if (redFlowerLog.size() == 0 && page == 1) {
                            mLlEmpty.setVisibility(View.VISIBLE);
                            mLlHead.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // Description and count go to both the list header and the empty-state
                        // head, so whichever one is visible shows current values.
                        mTvDes.setText(bean.getData().getRedFlowerDescribe());
                        mTvDes1.setText(bean.getData().getRedFlowerDescribe());
                        mFlowerCountText.setText(CommonUtil.formatDouble(bean.getData().getRedFlowerCount() + ""));
                        mTvCount.setText(CommonUtil.formatDouble(bean.getData().getRedFlowerCount() + ""));
                        page++;
                    }
                });
    }

    /**
     * Binds each flower record to an item row: title, date, and a signed amount coloured by
     * direction.
     */
    class FlowerAdapter extends BaseQuickAdapter<FlowerRecordBean.DataBean.RedFlowerLogBean, BaseViewHolder> {

        public FlowerAdapter() {
            super(R.layout.item_flower);
        }

        @Override
        protected void convert(BaseViewHolder helper, FlowerRecordBean.DataBean.RedFlowerLogBean item) {
            helper.setText(R.id.tv_title, item.getTitle());
            // Shows the first 10 characters of createTime; a shorter string makes substring throw.
            helper.setText(R.id.tv_time, item.getCreateTime().substring(0, 10));
            // Direction 1 is shown as a gain with a plus sign in red; any other value is shown
            // with a minus sign in black.
            if (item.getDirection() == 1) {
                helper.setText(R.id.tv_count, "+" + item.getAmount());
                helper.setTextColor(R.id.tv_count, Color.parseColor("#FF4437"));
            } else {
                helper.setText(R.id.tv_count, "-" + item.getAmount());
                helper.setTextColor(R.id.tv_count, getResources().getColor(R.color.text_black));
            }
        }
    }

    /**
     * Delivered on the main thread. It requests the first page again and replaces the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshEvent) {
        // Clearing isMore makes onSuccess take the setNewData branch even if a load-more had left
        // it set.
        page = 1;
        isMore = false;
        redFlowerLog();
    }
}
