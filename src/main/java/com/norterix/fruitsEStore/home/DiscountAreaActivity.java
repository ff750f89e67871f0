/*
 * Shows a paged list of discount goods under a banner header, with pull-to-refresh and load-more,
 * and lets each row add to or subtract from the cart. discountGoods fetches page mPageNumber and
 * appends it to mGoodsList, clearing the list first on page 1, then advances mPageNumber so the
 * next load-more asks for the following page. addCard and minusCard change the row's count locally
 * and then call getCartList, which totals all cart quantities into the badge. A RefreshDataEvent
 * resets to page 1 and reloads; tapping the cart view closes the screen and posts a tab change
 * event.
 */
package com.norterix.fruitsEStore.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import com.norterix.fruitsEStore.home.adapter.DiscountAreaListAdapter;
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

public class DiscountAreaActivity extends ColoredStatusBarActivity  implements DiscountAreaListAdapter.OnMyItemClickListener {

    private TitleView mTitleView;

    private ListView mListView;

    private DiscountAreaListAdapter mDiscountAreaListAdapter;

    private TextView mTextView;

    private SmartRefreshLayout mRefreshLayout;

    /**
     * Next page to request: starts at 1, is reset to 1 by pull-to-refresh and RefreshDataEvent,
     * and is incremented after every successful load, page 1 included.
     */
    private int mPageNumber = 1;

    /**
     * Shown in place of the list only when page 1 comes back empty.
     */
    private LinearLayout mLinEmpty;

    private Badge mBadge;

    /**
     * The same list object the adapter is built on and later given again through setNewData;
     * positions reported by the adapter index into it.
     */
    private List<DiscountGoods.DataBean.ItemBean> mGoodsList=new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_discount_area;
    }

    @Override
    protected void initView() {

        mLinEmpty=findViewById(R.id.lin_empty);

        mTitleView = findViewById(R.id.title_discount_area);
        mTitleView.setTitle("折扣专区");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscountAreaActivity.this.finish();
            }
        });

        mListView=findViewById(R.id.lv_discount_area);
        mTextView=findViewById(R.id.tv_cart_number);
        mRefreshLayout = findViewById(R.id.smart_refresh);

        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules the close, so the ChangeTabEvent with SHOPPINGCART is
                // still posted on the next line.
                finish();
                EventBus.getDefault().post(new ChangeTabEvent("SHOPPINGCART"));
            }
        });

        // Built on mGoodsList itself, so adding to that list and notifying the adapter is enough
        // to show new rows.
        mDiscountAreaListAdapter=new DiscountAreaListAdapter(this,mGoodsList,true);

        mListView.setAdapter(mDiscountAreaListAdapter);
        mDiscountAreaListAdapter.setOnMyItemClickListener(this);

        // No number is set here; getCartList fills it in, or discountGoods sets 0 when the user is
        // logged out.
        mBadge=new QBadgeView(this).bindTarget(mTextView);
        mBadge.setShowShadow(false);
        mBadge.setBadgeTextSize(10, true);
        mBadge.setGravityOffset(5,5,true);

        ImageView em = new ImageView(this);
        em.setImageResource(R.drawable.discount_banner);
        em.setScaleType(ImageView.ScaleType.FIT_XY);
        // Added as a header view so the banner scrolls with the list; FIT_XY stretches the image
        // to the header bounds.
        mListView.addHeaderView(em);

    }

    @Override
    protected void initData() {
        discountGoods();
    }

    @Override
    protected void initAction() {
        mRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Reuses the already advanced mPageNumber; since the request runs on an io thread,
                // finishLoadmore runs before the result arrives.
                discountGoods();
                refreshlayout.finishLoadmore();
            }
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Resetting to 1 makes onSuccess clear mGoodsList before adding the fresh first
                // page.
                mPageNumber = 1;
                discountGoods();
                refreshlayout.finishRefresh();
            }
        });

        // The adapter reports row positions, which addCard and minusCard use directly as indexes
        // into mGoodsList.
        mDiscountAreaListAdapter.setChangeCardNumberInterface(new DiscountAreaListAdapter.ChangeCardNumberInterface() {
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

    /**
     * 折扣专区商品接口
     */
    private void discountGoods() {

        // Requests page mPageNumber holding FruitsEStoreApplication.mPageSize items;
        // bindUntilEvent drops the result once the activity is destroyed, and the callbacks run on
        // the main thread.
        RetrofitFactory.getFactory().createService().discountGoods(UserStatus.getUuid(), UserStatus.getSessionId(), mPageNumber, FruitsEStoreApplication.mPageSize)
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<DiscountGoods>() {
                    @Override
                    public void onSuccess(DiscountGoods discountGoods) {
                        // Page 1 replaces the list; clearing before the empty check means an empty
                        // first page also leaves no old rows behind.
                        if (mPageNumber == 1) {
                            mGoodsList.clear();
                        }
                        List<DiscountGoods.DataBean.ItemBean> item = discountGoods.getData().getItem();
                        // An empty later page takes the else branch: it adds nothing and keeps the
                        // list visible.
                        if (item.size() == 0 && mPageNumber == 1) {
                            mLinEmpty.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        } else {
                            mLinEmpty.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                            mGoodsList.addAll(item);
                            mDiscountAreaListAdapter.setNewData(mGoodsList);

                            // Logged-out users get a badge of 0 instead of a cart request.
                            if (UserStatus.isLogin()){
                                getCartList();
                            }else{
                                mBadge.setBadgeNumber(0);
                            }
                        }
                        // Load-more stays enabled while getPageSize() exceeds the page just
                        // loaded; for example, a value of 3 after page 2 gives 3 > 2 and stays
                        // enabled, but after page 3 gives 3 > 3 and turns it off.
                        mRefreshLayout.setEnableLoadmore(discountGoods.getData().getPageSize() > mPageNumber);
                        // Advanced after every success, so the next load-more requests the
                        // following page.
                        mPageNumber++;
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Only hides the loading indicator; mPageNumber is not advanced, so the
                        // next load-more asks for the same page again.
                        dismissLoading();
                    }
                });
    }

    /**
     * 添加购物车
     */
    private void addCard(int position){
        // The loading indicator is hidden again in both onSuccess and onFail.
        showLoading();
        // Sends the row's id with an empty second argument; bindToLifecycle disposes the request
        // when the matching lifecycle event arrives.
        RetrofitFactory.getFactory().createService().cardAdd(mGoodsList.get(position).getId(), "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {

                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        ToastUtils.show(DiscountAreaActivity.this, "添加购物车成功");
                        // Raises the row's count locally by 1, so 2 becomes 3, and getCartList
                        // then rebuilds the badge total from the server's cart.
                        mGoodsList.get(position).setCartNumber(mGoodsList.get(position).getCartNumber() + 1);
                        mDiscountAreaListAdapter.notifyDataSetChanged();
                        getCartList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    /**
     * 删除购物车
     */
    private void minusCard(int position){

        showLoading();
        // Mirrors addCard but calls cartSubtract, with the same loading and lifecycle handling.
        RetrofitFactory.getFactory().createService().cartSubtract(mGoodsList.get(position).getId(), "")
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {

                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        ToastUtils.show(DiscountAreaActivity.this, "删除购物车成功");
                        // Lowers the row's local count by 1, so 3 becomes 2, before getCartList
                        // refreshes the badge.
                        mGoodsList.get(position).setCartNumber(mGoodsList.get(position).getCartNumber() -1);
                        mDiscountAreaListAdapter.notifyDataSetChanged();
                        getCartList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });

    }

    @Override
    public void onClick(int position) {
        // Passes the tapped row's id, skuId, title and icon as extras under the keys id, skuId,
        // name and icon.
        Intent intent = new Intent(this, ProductDetailsActivity.class);
        intent.putExtra("id", mGoodsList.get(position).getId());
        intent.putExtra("skuId", mGoodsList.get(position).getSkuId());
        intent.putExtra("name", mGoodsList.get(position).getTitle());
        intent.putExtra("icon", mGoodsList.get(position).getIcon());
        startActivity(intent);
    }

    /**  获取购物车列表  */
    private void getCartList() {

        RetrofitFactory.getFactory().createService().getCartList(UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShoppingCartListBean>() {
                    @Override
                    public void onSuccess(ShoppingCartListBean shoppingCartListBean) {

                        // The badge shows the sum of cartNumber over all cart entries, not how
                        // many entries there are; entries of 2 and 3 give 5, and a null list gives
                        // 0.
                        List<ShoppingCartListBean.DataBean.CartListBean> cartListBeans = shoppingCartListBean.getData().getCartList();
                        if (cartListBeans != null) {
                            int totalAmount = 0;
                            for (int i = 0; i < cartListBeans.size(); i++) {
                                int itemAmount = cartListBeans.get(i).getCartNumber() ;

                                totalAmount += itemAmount;
                            }
                            mBadge.setBadgeNumber(totalAmount);

                        }else{
                            mBadge.setBadgeNumber(0);
                        }
                    }

                });
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        // Reloads from page 1, so onSuccess replaces the list.
        mPageNumber = 1;
        discountGoods();
    }

}
