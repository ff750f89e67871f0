/*
 * Shows a paged list of goods fetched from the server, lets the user add or remove one unit of an
 * item from the cart, and keeps a badge on the cart button with the total cart quantity. initData
 * loads the first page. Pull-to-refresh resets mPageNumber to 1, while load-more reuses its
 * current value; each successful load fills or extends mGoodsList and advances the page. After
 * each list load, and after each add or subtract, getCartList re-sums the server cart for the
 * badge. A delivered RefreshDataEvent reloads from page 1, and tapping an item opens
 * ProductDetailsActivity.
 */
package com.norterix.fruitsEStore.home;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.DiscountGoods;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.event.ChangeTabEvent;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.adapter.SpreeAreaListAdapter;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * @类名：大礼包专区
 */
public class SpreeAreaActivity extends ColoredStatusBarActivity implements SpreeAreaListAdapter.OnMyItemClickListener {

    private ListView mListView;
    private SpreeAreaListAdapter mSpreeAreaListAdapter;
    private TitleView mTitleView;
    private TextView mTextView;
    /**
     * Next page to request, starting at 1. onSuccess increments it after each successful load; a
     * value of 1 at response time means the list is replaced rather than appended.
     */
    private int mPageNumber = 1;
    /**
     * Backing list shared with the adapter; the positions passed to addCard, minusCard and onClick
     * index into it.
     */
    private List<DiscountGoods.DataBean.ItemBean> mGoodsList = new ArrayList<>();
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Bound to mTextView in initView, so the count is drawn over the cart button.
     */
    private Badge mBadge;
    private LinearLayout mLlEmpty;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_spree_are;
    }

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_spree_area);
        mTextView = (TextView) findViewById(R.id.tv_cart_number);
        mLlEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mTitleView.setTitle("大礼包专区");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Closes this screen first, then posts ChangeTabEvent so a listening screen can switch to
        // its cart tab.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                //通知MainActivity切换到购物车页面
                EventBus.getDefault().post(new ChangeTabEvent("SHOPPINGCART"));
            }
        });
        mListView = (ListView) findViewById(R.id.lv_spree_area);
        mRefreshLayout = (SmartRefreshLayout) findViewById(R.id.smart_refresh);
        // The badge options use the same boolean flag for each size and offset.
        mBadge = new QBadgeView(SpreeAreaActivity.this).bindTarget(mTextView);
        mBadge.setShowShadow(false);
        mBadge.setBadgeTextSize(10, true);
        mBadge.setGravityOffset(5, 5, true);
        mSpreeAreaListAdapter = new SpreeAreaListAdapter(this, mGoodsList);
        mListView.setAdapter(mSpreeAreaListAdapter);
        mSpreeAreaListAdapter.setOnMyItemClickListener(this);
    }

    @Override
    protected void initAction() {
        // Both callbacks finish the spinner right after starting the request, without waiting for
        // the response.
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Uses mPageNumber as the previous successful load left it, which is already the
                // next page.
                spreeGoods();
                refreshlayout.finishLoadmore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes onSuccess clear mGoodsList before adding the fresh first
                // page.
                mPageNumber = 1;
                spreeGoods();
                refreshlayout.finishRefresh();
            }
        });
        // The adapter reports a row position, and each callback sends one add or subtract request
        // for that row.
        mSpreeAreaListAdapter.setChangeCardNumberInterface(new SpreeAreaListAdapter.ChangeCardNumberInterface() {
            @Override
            public void addCardNumber(int position) {
                addCard(position);
            }

            @Override
            public void minsCardNumber(int position) {
                minusCard(position);
            }
        });
    }

    @Override
    protected void initData() {
        spreeGoods();
    }

    private void spreeGoods() {
        // Requests page mPageNumber of mPageSize items. The subscription is bound until DESTROY,
        // so responses arriving after the activity is destroyed are dropped.
        RetrofitFactory.getFactory().createService().spreeGoods(UserStatus.getUuid(), UserStatus.getSessionId(), mPageNumber, FruitsEStoreApplication.mPageSize)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DiscountGoods>() {
                    @Override
                    public void onSuccess(DiscountGoods bean) {
                        if (mPageNumber == 1) {
                            mGoodsList.clear();
                        }
                        List<DiscountGoods.DataBean.ItemBean> goodsBeanList = bean.getData().getItem();
                        // An empty first page shows the empty view; an empty later page leaves the
                        // current list and views unchanged.
                        if (goodsBeanList.size() > 0) {
                            mLlEmpty.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                            mGoodsList.addAll(goodsBeanList);
                            mSpreeAreaListAdapter.setNewData(mGoodsList);
                        } else if (goodsBeanList.size() == 0 && mPageNumber == 1) {
                            mLlEmpty.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        // The badge comes from the server cart only when logged in; otherwise it
                        // is set to 0.
                        if (UserStatus.isLogin()) {
                            getCartList();
                        } else {
                            mBadge.setBadgeNumber(0);
                        }
                        // Compares before the increment. For example, if getPageSize() returns 3,
                        // loading page 2 gives 3 > 2 and keeps load-more on, while loading page 3
                        // gives 3 > 3 and turns it off.
                        mRefreshLayout.setEnableLoadmore(bean.getData().getPageSize() > mPageNumber);
                        mPageNumber++;
                    }
                });
    }

    /**
     * Sends an add request with the item id and an empty second argument. On success, it raises
     * the row's local cartNumber by one, redraws the list and refetches the badge total.
     */
    private void addCard(final int position) {
        RetrofitFactory.getFactory().createService().cardAdd(mGoodsList.get(position).getId(), "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        ToastUtils.show(SpreeAreaActivity.this, "添加购物车成功");
                        mGoodsList.get(position).setCartNumber(mGoodsList.get(position).getCartNumber() + 1);
                        mSpreeAreaListAdapter.notifyDataSetChanged();
                        getCartList();
                    }

                    // Overrides BaseObserver's failure handling and only calls dismissLoading; the
                    // local count is left unchanged.
                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Mirrors addCard: on success it lowers the row's local cartNumber by one and refetches the
     * badge total.
     */
    private void minusCard(final int position) {
        RetrofitFactory.getFactory().createService().cartSubtract(mGoodsList.get(position).getId(), "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dismissLoading();
                        ToastUtils.show(SpreeAreaActivity.this, "删除购物车成功");
                        mGoodsList.get(position).setCartNumber(mGoodsList.get(position).getCartNumber() - 1);
                        mSpreeAreaListAdapter.notifyDataSetChanged();
                        getCartList();
                    }

                    // Overrides BaseObserver's failure handling with nothing, so a failed subtract
                    // gives no feedback and the count stays as it was.
                    @Override
                    public void onFail(ApiException e) {
                    }
                });
    }

    /**
     * Passes the item's id, skuId, title and icon to the details screen as extras.
     */
    @Override
    public void onClick(int position) {
        Intent intent = new Intent(SpreeAreaActivity.this, ProductDetailsActivity.class);
        intent.putExtra("id", mGoodsList.get(position).getId());
        intent.putExtra("skuId", mGoodsList.get(position).getSkuId());
        intent.putExtra("name", mGoodsList.get(position).getTitle());
        intent.putExtra("icon", mGoodsList.get(position).getIcon());
        startActivity(intent);
    }

    /**
     * Sums getCartNumber over every cart entry for the badge. For example, entries with 2 and 3
     * give 5, and a null list gives 0.
     */
    private void getCartList() {
        RetrofitFactory.getFactory().createService().getCartList(UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShoppingCartListBean>() {
                    @Override
                    public void onSuccess(ShoppingCartListBean bean) {
                        List<ShoppingCartListBean.DataBean.CartListBean> beans = bean.getData().getCartList();
                        if (beans != null) {
                            int number = 0;
                            for (int i = 0; i < beans.size(); i++) {
                                number += beans.get(i).getCartNumber();
                            }
                            mBadge.setBadgeNumber(number);
                        } else {
                            mBadge.setBadgeNumber(0);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Runs on the main thread and does the same reload as pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)//在ui线程执行
    public void messageEventBus(RefreshDataEvent info) {
        mPageNumber = 1;
        spreeGoods();
    }

}
