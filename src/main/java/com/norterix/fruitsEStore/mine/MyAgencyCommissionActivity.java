/*
 * Shows the user's agency commission totals and a paged list of commission records, with a button
 * to withdraw the available amount. initData loads page 1. Scrolling the NestedScrollView to its
 * bottom loads the next page while isMore is true and no request is in flight. getYjList fills
 * mList and switches between the data and empty layouts. A successful withdrawal or a
 * RefreshDataEvent resets paging to page 1 and reloads, and the title bar's right text opens the
 * rules page in a web view.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.YjListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.adapter.AgencyCommissionListAdapter;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.WrapContentListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAgencyCommissionActivity extends ColoredStatusBarActivity {
    private TextView mTvCanWithDrawMoney;
    private WrapContentListView mListView;
    private NestedScrollView mNestedScrollView;
    private LinearLayout mLlHaveData;
    private LinearLayout mLlEmpty;
    /**
     * 1-based page number; it is incremented before each next-page request and reset to 1 on every
     * reload.
     */
    private int mPageNumber = 1;
    /**
     * Cleared when a response's totalPage equals the current page; while false, reaching the
     * bottom loads nothing.
     */
    private boolean isMore = true;
    /**
     * Set by the scroll listener and cleared in doFinally, so repeated bottom-reached callbacks
     * cannot start overlapping requests.
     */
    private boolean isLoading = false;
    /**
     * Backing list shared with mAdapter; each change to it is followed by notifyDataSetChanged.
     */
    private List<YjListBean.DataBean.ListBean> mList = new ArrayList<>();
    private AgencyCommissionListAdapter mAdapter;
    private Context mContext;
    private TextView mTvMoney;
    private String mTitle;
    private String mContent;
    private TitleView mTitleView;

    @Override
    protected void initView() {
        mLlEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mLlHaveData = (LinearLayout) findViewById(R.id.ll_have_data);
        mTitleView = (TitleView) findViewById(R.id.title_commission);
        mTitleView.setTitle("我的代理佣金");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setRightContent("规则");
        mTitleView.setRightContentColor(getResources().getColor(R.color.tab_text_gray));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page lives on the H5 host with a type=app query. It is opened in
                // ProgressWebViewActivity through the "url" and "title" extras.
                String url = RetrofitFactory.H5URL + "/my/commissionRule?type=app";
                Intent intent = new Intent(MyAgencyCommissionActivity.this, ProgressWebViewActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("title", "规则");
                startActivity(intent);
            }
        });
        mNestedScrollView = (NestedScrollView) findViewById(R.id.ns_yj);
        mTvMoney = (TextView) findViewById(R.id.tv_commission);
        mTvCanWithDrawMoney = (TextView) findViewById(R.id.tv_can_withdraw_money);
        mListView = (WrapContentListView) findViewById(R.id.wl_commission);
        mAdapter = new AgencyCommissionListAdapter(mContext, mList);
        mListView.setAdapter(mAdapter);


    }

    @Override
    protected void initAction() {
        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // 滑动到底部时加载下一页
                if (v.getChildAt(0).getHeight() - v.getHeight() == v.getScrollY()) {
                    if (isMore == true && !isLoading) {
                        isLoading = true;
                        mPageNumber++;
                        getYjList();
                    }

                }

            }
        });
        findViewById(R.id.tv_do).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withDraw();
            }
        });

    }

    private void withDraw() {
        // Passes the fixed argument "zh" plus the uuid and session id. On success it shows the
        // server's message and reloads the list from page 1.
        RetrofitFactory.getFactory().createService().transfer("zh", UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {

                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        ToastUtils.showLongToast(baseInfo.getMessage());
                        // Clearing the list first keeps old rows off screen during the reload;
                        // isMore is restored because a new paging pass starts.
                        mList.clear();
                        mAdapter.notifyDataSetChanged();
                        mPageNumber = 1;
                        isMore = true;
                        getYjList();

                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        com.norterix.fruitsEStore.toast.ToastUtils.show(MyAgencyCommissionActivity.this, e.getMessage());
                    }
                });
    }

    @Override
    protected void initData() {
        getYjList();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_my_agency_commission;
    }

    private void getYjList() {
        RetrofitFactory.getFactory().createService().getYjList(mPageNumber, FruitsEStoreApplication.mPageSize,
                UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> isLoading = false)
                .subscribe(new BaseObserver<YjListBean>() {
                    @Override
                    public void onSuccess(YjListBean yjListBean) {
                        List<YjListBean.DataBean.ListBean> yjList = yjListBean.getData().getList();
                        if (yjList != null) {
                            // The totals are refreshed on every page's response, not only page 1;
                            // + "" turns each value into the string that CommonUtil.formatDouble
                            // takes.
                            mTvMoney.setText(CommonUtil.formatDouble(yjListBean.getData().getTotalCommission() + ""));
                            mTvCanWithDrawMoney.setText(CommonUtil.formatDouble(yjListBean.getData().getAvailable() + ""));
                            if (yjList.size() > 0) {
                                // Page 1 replaces the list; later pages append to it.
                                if (mPageNumber == 1) {
                                    mList.clear();
                                }
                                mLlEmpty.setVisibility(View.GONE);
                                mLlHaveData.setVisibility(View.VISIBLE);
                                mList.addAll(yjListBean.getData().getList());
                                mAdapter.notifyDataSetChanged();

                            } else {
                                // An empty page after page 1 leaves the current rows on screen;
                                // only an empty first page shows the empty layout.
                                if (yjList.size() == 0) {
                                    if (mPageNumber == 1) {
                                        mLlEmpty.setVisibility(View.VISIBLE);
                                        mLlHaveData.setVisibility(View.GONE);
                                    }

                                }
                            }
                            // Paging stops when the server's totalPage equals the page just
                            // loaded; with totalPage 3, loading stops after page 3.
                            if (yjListBean.getData().getTotalPage() == mPageNumber) {
                                isMore = false;
                            }
                        }else{
                            // A null list shows the empty layout whatever the page, and the totals
                            // stay unchanged.
                            mLlEmpty.setVisibility(View.VISIBLE);
                            mLlHaveData.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        com.norterix.fruitsEStore.toast.ToastUtils.show(MyAgencyCommissionActivity.this, e.getMessage());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        // Paging restarts without clearing mList here. The page-1 response replaces the rows only
        // when it has rows; if it is empty, the empty layout hides the old ones.
        mPageNumber = 1;
        isMore = true;
        getYjList();
    }
}
