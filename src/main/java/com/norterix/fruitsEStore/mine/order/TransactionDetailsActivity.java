/*
 * Shows a result screen after an order step, with its status text and two action buttons chosen by
 * the dealType extra, above a two-column grid of recommended goods and a badge with the cart
 * total. initView looks up the views that initAction and initData then use. initData reads the
 * order id and dealType and starts the recommendation and cart requests. A cart add from the grid
 * goes to the server, then raises the shared cartNumber, the tapped item's count and the badge,
 * and ends with getCartList, which replaces cartNumber with the server's total. A RefreshDataEvent
 * reloads both lists.
 */
package com.norterix.fruitsEStore.mine.order;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.MainActivity;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.GoodsRecommendedBean;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.event.ChangeTabEvent;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.ProductDetailsActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.order.adapter.GuessLikeAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class TransactionDetailsActivity extends ColoredStatusBarActivity {

    private TitleView mTitleView;
    private String title;
    private RecyclerView mRecyclerView;
    /**
     * Backs the recommendation grid and is the list handed to the adapter by setNewData. The cart
     * handlers index it with the adapter position, so it must stay in the adapter's order.
     */
    private List<GoodsRecommendedBean.DataBean.ItemBean> mGoodsList = new ArrayList<>();
    private GuessLikeAdapter goodsReCommendedAdapter;
    private Context mContext;
    private TextView mTextView;
    private Badge mBadge;
    private TextView mTvDeal1;
    private TextView mTvDeal2;
    private TextView mTvStatus;
    private LinearLayout mLlGuessLike;
    /**
     * Stays 0 when the intent has no orderId extra, and that 0 is then passed on to the order
     * detail and evaluation screens.
     */
    private int orderId;//订单id
    /**
     * Units in the cart as shown on the badge. A successful add raises it by one at once, and the
     * next getCartList replaces it with the server's sum.
     */
    private int cartNumber = 0;
    /**
     * Read in initData and 0 when the extra is missing. With 0 neither button gets a label, and
     * taps on them do nothing.
     */
    private int dealType = 0;//1:支付完成, 2:收货完成, 3:评价完成

    @Override
    protected void initView() {
        mContext = this;
        // A missing or empty title falls back to the default heading on the next line.
        title = getIntent().getStringExtra("title");
        mTitleView = (TitleView) findViewById(R.id.title_transaction_detail);
        mTitleView.setTitle(CommonUtil.isEmpty(title) ? "交易详情" : title);
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Result code 0 is Activity.RESULT_CANCELED, so a caller waiting for a result sees
                // a cancel when the user leaves through the title bar.
                setResult(0);
                finish();
            }
        });

        mLlGuessLike = (LinearLayout) findViewById(R.id.ll_guess_like);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_transaction_detail);
        // Two columns, so recommended goods fill the grid in pairs.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        goodsReCommendedAdapter = new GuessLikeAdapter();
        mRecyclerView.setAdapter(goodsReCommendedAdapter);

        mTvDeal1 = (TextView) findViewById(R.id.tv_deal1);
        mTvDeal2 = (TextView) findViewById(R.id.tv_deal2);
        mTvStatus = (TextView) findViewById(R.id.tv_status);

        mTextView = (TextView) findViewById(R.id.tv_cart_number);

        // The badge draws over the cart-number text view. Its number comes only from the cart
        // callbacks below.
        mBadge = new QBadgeView(mContext).bindTarget(mTextView);
        mBadge.setShowShadow(false);

        mBadge.setBadgeTextSize(10, true);
        mBadge.setGravityOffset(5, 5, true);
    }

    @Override
    protected void initAction() {

        // Left button. For dealType 1 it clears the stacked activities and opens the main screen.
        // For 2 and 3 it opens the order detail for orderId.
        mTvDeal1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dealType == 1) {
                    FruitsEStoreApplication.clearActivities();
                    Intent intent=new Intent(TransactionDetailsActivity.this,MainActivity.class);
                    startActivity(intent);
                } else if (dealType == 2) {
                    Intent intent1 = new Intent(TransactionDetailsActivity.this, OrderDetailActivity.class);
                    intent1.putExtra("orderId", orderId);
                    startActivity(intent1);
                } else if (dealType == 3) {
                    Intent intent1 = new Intent(TransactionDetailsActivity.this, OrderDetailActivity.class);
                    intent1.putExtra("orderId", orderId);
                    startActivity(intent1);
                }

            }
        });
        // Right button. For 1 it opens the order list with currentPosition 2. For 2 it opens the
        // evaluation screen with dealType 3, the value this screen reads as the review-finished
        // state. For 3 it opens the main screen and then posts a ChangeTabEvent with "SORT".
        mTvDeal2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dealType == 1) {
                    Intent intent = new Intent(TransactionDetailsActivity.this, MyOrderActivity.class);
                    intent.putExtra("currentPosition", 2);
                    startActivity(intent);
                } else if (dealType == 2) {
                    Intent intent = new Intent(mContext, EvalutionActivity.class);
                    intent.putExtra("orderId", orderId);
                    intent.putExtra("dealType", 3);
                    startActivity(intent);
                } else if (dealType == 3) {
                    Intent intent1 = new Intent(TransactionDetailsActivity.this, MainActivity.class);
                    startActivity(intent1);
                    EventBus.getDefault().post(new ChangeTabEvent("SORT"));
                }

            }
        });

        // Tapping the cart count clears the stacked activities and opens the main screen with
        // intentType 1.
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FruitsEStoreApplication.clearActivities();
                Intent intent=new Intent(TransactionDetailsActivity.this,MainActivity.class);
                intent.putExtra("intentType",1);
                startActivity(intent);
            }
        });

        goodsReCommendedAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The adapter's data is mGoodsList, so position picks the same item that the add
                // callbacks later change.
                GoodsRecommendedBean.DataBean.ItemBean itemBean = (GoodsRecommendedBean.DataBean.ItemBean) adapter.getData().get(position);
                if (view.getId() == R.id.ll_add_card) {
                    // The choice depends on this item's count. An item with no units adds one
                    // unit through cardAddByNumber, and any other count goes through cartJia.
                    if (itemBean.getCartNumber() == 0) {
                        cardAddByNumber(1, itemBean, position);
                    } else {
                        cartJia(itemBean.getId(), position, itemBean.getSkuId());
                    }
                }
            }
        });

        // A tap elsewhere on an item opens its product page with its id, skuId, title and icon.
        goodsReCommendedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsRecommendedBean.DataBean.ItemBean itemBean = (GoodsRecommendedBean.DataBean.ItemBean) adapter.getData().get(position);
                Intent intent = new Intent(TransactionDetailsActivity.this, ProductDetailsActivity.class);
                intent.putExtra("id", itemBean.getId());
                intent.putExtra("skuId", itemBean.getSkuId());
                intent.putExtra("name", itemBean.getTitle());
                intent.putExtra("icon", itemBean.getIcon());
                startActivity(intent);
            }
        });

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_transaction_details;
    }

    @Override
    protected void initData() {
        // Read here rather than in initView because only the buttons' handlers and labels need it.
        orderId = getIntent().getIntExtra("orderId", 0);//订单id
        dealType = getIntent().getIntExtra("dealType", 0);
        // Labels are set for values 1 to 3 only. Any other value keeps the layout's own text.
        if (dealType == 1) {
            mTvDeal1.setText("返回首页");
            mTvDeal2.setText("查看订单");
            mTvStatus.setText("付款成功啦!");
        } else if (dealType == 2) {
            mTvDeal1.setText("查看订单");
            mTvDeal2.setText("去评价");
            mTvStatus.setText("确认收货成功啦!");
        } else if (dealType == 3) {
            mTvDeal1.setText("查看订单");
            mTvDeal2.setText("去购物");
            mTvStatus.setText("评价成功啦!");
        }
        // Both requests start at once, and their callbacks may arrive in either order on the main
        // thread.
        getRecommended();
        getCartList();
    }

    private void cartJian(final int id, final int position, int skuId) {
        RetrofitFactory.getFactory().createService().
                cartJian(id, skuId + "", UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        cartNumber--;
                        mGoodsList.get(position).setCartNumber(mGoodsList.get(position).getCartNumber() - 1);
                        mBadge.setBadgeNumber(cartNumber);
                        goodsReCommendedAdapter.setNewData(mGoodsList);
                        getCartList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(TransactionDetailsActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Asks the server to add one more unit of this id and skuId for the current user session. On
     * success it raises cartNumber and the item's count by one, redraws the grid and badge, then
     * calls getCartList. Example: a badge of 3 shows 4 right away, and getCartList then replaces
     * it with the server's total. On failure it shows the server's message and changes nothing.
     */
    private void cartJia(final int id, final int position, String skuId) {
        RetrofitFactory.getFactory().createService().
                cartJia(id, skuId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        cartNumber++;
                        mGoodsList.get(position).setCartNumber(mGoodsList.get(position).getCartNumber() + 1);
                        mBadge.setBadgeNumber(cartNumber);
                        goodsReCommendedAdapter.setNewData(mGoodsList);
                        getCartList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(TransactionDetailsActivity.this, e.getMessage());
                    }
                });
    }

    private void getRecommended() {
        RetrofitFactory.getFactory().createService().getGoodsCommend()
                .compose(this.<GoodsRecommendedBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsRecommendedBean>() {
                    @Override
                    public void onSuccess(GoodsRecommendedBean goodsRecommendedBean) {
                        // A null item list and an empty one both hide the guess-you-like section,
                        // so the heading never shows over an empty grid.
                        if (goodsRecommendedBean.getData().getItem() != null) {

                            List<GoodsRecommendedBean.DataBean.ItemBean> item = goodsRecommendedBean.getData().getItem();
                            if (item.size() > 0) {
                                mLlGuessLike.setVisibility(View.VISIBLE);
                            } else {
                                mLlGuessLike.setVisibility(View.GONE);
                            }
                            mGoodsList.addAll(item);
                            goodsReCommendedAdapter.setNewData(mGoodsList);
                        } else {
                            mLlGuessLike.setVisibility(View.GONE);
                        }

                    }

                    // A failed load hides the section and shows the error message.
                    @Override
                    public void onFail(ApiException e) {
                        mLlGuessLike.setVisibility(View.GONE);
                        ToastUtils.show(TransactionDetailsActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Adds an item that had no units yet, sending number as text. Unlike the other requests it is
     * bound until DESTROY, so the callback can still run after the activity pauses or stops.
     */
    private void cardAddByNumber(int number, GoodsRecommendedBean.DataBean.ItemBean itemBean, final int position) {
        RetrofitFactory.getFactory().createService().cardAddByNumber(
                itemBean.getId(), itemBean.getSkuId(), number + "", "0")
                .compose(this.<BaseInfo>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        // The badge rises at once and a success toast shows. The exact total comes
                        // from the getCartList call below.
                        cartNumber++;
                        ToastUtils.show(mContext, "加入购物车成功!");
                        mBadge.setBadgeNumber(cartNumber);
                        // The item's count is set to 1 rather than incremented, because this path
                        // runs only when the item had no units.
                        mGoodsList.get(position).setCartNumber(1);
                        goodsReCommendedAdapter.setNewData(mGoodsList);
                        getCartList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(TransactionDetailsActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * 获取购物车列表
     */
    private void getCartList() {
        // Fetches the current user's cart and sums the per-line counts into cartNumber. Example:
        // lines with 2 and 3 units make cartNumber 5 and the badge shows 5. A null cart list sets
        // the badge to 0 but leaves cartNumber as it was.
        RetrofitFactory.getFactory().createService().getCartList(
                UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<ShoppingCartListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShoppingCartListBean>() {
                    @Override
                    public void onSuccess(ShoppingCartListBean shoppingCartListBean) {
                        List<ShoppingCartListBean.DataBean.CartListBean> cartList = shoppingCartListBean.getData().getCartList();
                        if (cartList != null) {
                            // Reset before summing, so the total is rebuilt from the server rather
                            // than added onto the local count.
                            cartNumber = 0;
                            for (int i = 0; i < cartList.size(); i++) {
                                cartNumber = cartNumber + cartList.get(i).getCartNumber();
                            }
                            mBadge.setBadgeNumber(cartNumber);
                        } else {
                            mBadge.setBadgeNumber(0);
                        }

                    }

                });
    }

    /**
     * Delivered on the main thread. It refreshes the cart badge first and then reloads the
     * recommendations.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        getCartList();
        getRecommended();
    }
}
