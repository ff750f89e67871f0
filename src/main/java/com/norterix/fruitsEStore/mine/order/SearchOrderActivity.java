/*
 * Searches orders by keyword and shows the results as a paged list in which each order becomes a
 * header row, one row per goods item and a footer row with action buttons. Tapping the search
 * button fills the shared SearchOrderInitBean and calls searchOrder, which posts that bean as JSON
 * and on success passes the page to setData and advances the page number; pull-to-refresh,
 * load-more and the RefreshDataEvent handler reuse the same bean. Footer buttons store the order
 * id in mCurrentOrderId before opening a dialog whose callback later uses it to delete, cancel,
 * extend or confirm receipt, and the delete, cancel and extend calls reload from page one on
 * success.
 */
package com.norterix.fruitsEStore.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.order.adapter.OrderAdapter;
import com.norterix.fruitsEStore.mine.order.bean.OrderContentBean;
import com.norterix.fruitsEStore.mine.order.bean.OrderFootBean;
import com.norterix.fruitsEStore.mine.order.bean.OrderHeadBean;
import com.norterix.fruitsEStore.mine.order.bean.OrderListBean;
import com.norterix.fruitsEStore.mine.order.bean.SearchOrderInitBean;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.PayDialog;
import com.norterix.fruitsEStore.widget.PayPasswordDialog;
import com.norterix.fruitsEStore.widget.PickerPop;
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
 * 搜索 订单
 */
public class SearchOrderActivity extends ColoredStatusBarActivity {
    /**
     * The activity itself, assigned in initView before the adapter and dialogs are built, since
     * they all take it as their context.
     */
    private Context mContext;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private LinearLayout mLinEmpty;
    private OrderAdapter mOrderAdapter;
    /**
     * Next page to request: starts at 1, goes up by one after each successful page, and goes back
     * to 1 on a new search, a refresh, a RefreshDataEvent and after a successful delete, cancel or
     * extend.
     */
    private int currentPage = 1;
    /**
     * Flat row list handed to OrderAdapter that mixes OrderHeadBean, OrderContentBean and
     * OrderFootBean objects; every change to it is followed by notifyDataSetChanged so the adapter
     * redraws.
     */
    private List<Object> mAdapterList = new ArrayList<>();
    /**
     * Written by the footer click handler and read later by the dialog callbacks, so it must be
     * set before any of those dialogs is shown; it stays 0 until the first footer click.
     */
    private int mCurrentOrderId = 0;
    /**
     * Picker over mReasonList, built once in initReasonListDialog and shown for the cancel-order
     * footer button.
     */
    private PickerPop mBankPickPop;
    /**
     * mMessageBox confirms deleting an order and mMessageBox1 confirms extending it; both are
     * built once in initDelete and reused for every order.
     */
    private MessageBox mMessageBox, mMessageBox1;
    private String mContent = "";
    /**
     * Order matters: an entry's index plus one is the reason number sent to cancelOrder.
     */
    private List<String> mReasonList = new ArrayList<>();

    private EditText mEtSearch;
    private TextView mTvSearch;
    private ImageView mIvBack;
    private ImageView clearView;
    /**
     * Single request body reused by every search call; keyword and page size are set only when the
     * search button is tapped, so refresh and load-more send whatever values it last held.
     */
    private SearchOrderInitBean mSearchInitBean = new SearchOrderInitBean();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search_order;
    }

    @Override
    protected void initView() {
        clearView = findViewById(R.id.iv_clear);
        mIvBack = findViewById(R.id.tv_back);
        mEtSearch = findViewById(R.id.ed_seach);
        mTvSearch = findViewById(R.id.tv_search);
        mContext = this;
        mRecyclerView = findViewById(R.id.rv_order_list);
        mSmartRefreshLayout = findViewById(R.id.sr_order_list);
        mLinEmpty = findViewById(R.id.lin_empty);
        mOrderAdapter = new OrderAdapter(mContext, mAdapterList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mOrderAdapter);
        // initReasonList must run before initReasonListDialog so the picker is built over the
        // filled list, and all three need mContext, which is set earlier in this method.
        initDelete();
        initReasonList();
        initReasonListDialog();

    }


    @Override
    protected void initAction() {
        // Setting empty text fires afterTextChanged below, which hides this clear icon again and
        // switches the button label.
        clearView.setOnClickListener(v -> mEtSearch.setText(""));
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button acts as cancel or search depending on the label the text watcher
                // gave it; with an empty field it reads 取消 and tapping it closes the activity.
                if (mTvSearch.getText().equals("取消")) {
                    finish();
                } else {
                    if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
                        mContent = mEtSearch.getText().toString().trim();
                        // A new keyword always starts again from page 1, so setData clears the old
                        // results before adding the new ones.
                        currentPage = 1;
                        mSearchInitBean.setPageNumber(currentPage);
                        mSearchInitBean.setPageSize(FruitsEStoreApplication.mPageSize);
                        mSearchInitBean.setLk_val(mContent);
                        // The keyboard is hidden before the request so the result list is not
                        // covered.
                        hideInput();
                        searchOrder();
                    }

                }

            }
        });
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // No page reset here: currentPage was already advanced by the last successful
                // search, e.g. after page 1 loaded it is 2, so this fetches page 2 and setData
                // appends to the list.
                searchOrder();
                // The load-more indicator stays open until the response arrives.
                refreshlayout.finishRefresh();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Refresh restarts at page 1 but keeps the last keyword and page size stored in
                // mSearchInitBean.
                currentPage = 1;
                mSearchInitBean.setPageNumber(currentPage);
                searchOrder();
                refreshlayout.finishRefresh();
            }
        });

        mOrderAdapter.setOnFootButtonClickListener(new OrderAdapter.FootButtonListener() {
            @Override
            public void onFootClick(int type, int id, OrderFootBean orderFootBean) {
                // The id is stored before any dialog opens because the dialog callbacks run later
                // and read mCurrentOrderId rather than this parameter.
                mCurrentOrderId = id;
                // Footer types: 0 delete, 1 cancel with a reason, 2 extend receipt time, 3
                // logistics, 4 confirm receipt with a password, 5 evaluate, 6 pay.
                if (type == 0) {
                    //删除订单
                    mMessageBox.show(null, getWindow().getDecorView());
                } else if (type == 1) {
                    //取消订单
                    mBankPickPop.show(null, getWindow().getDecorView());
                } else if (type == 2) {
                    //延长时间
                    mMessageBox1.show(null, getWindow().getDecorView());
                } else if (type == 3) {
                    //查看物流
                    Intent intent = new Intent(SearchOrderActivity.this, LogisticsActivity.class);
                    intent.putExtra("orderId", id);
                    startActivity(intent);
                } else if (type == 4) {
                    //确认收货
                    PayPasswordDialog payDialog = new PayPasswordDialog(SearchOrderActivity.this,
                            R.style.mydialog);//创建Dialog并设置样式主题
                    payDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                        @Override
                        public void doConfirm(String pw) {
                            payDialog.dismiss();
                            confirmget(mCurrentOrderId, CommonUtil.encodeByRsa(pw));
                        }
                    });
                    payDialog.show();

                } else if (type == 5) {
                    //评价
                    Intent intent = new Intent(mContext, EvalutionActivity.class);
                    intent.putExtra("orderId", mCurrentOrderId);
                    intent.putExtra("dealType", 3);//评价
                    startActivity(intent);
                } else if (type == 6) {
                    //支付订单
                    new PayDialog(mContext)
                            .setData(orderFootBean.getAmount(), orderFootBean.getAvailableAmount())
                            .setListener(new PayDialog.OnPayClickListener() {
                                @Override
                                public void onPayClick(int payType) {
                                    if (payType == 0) {
                                        ToastUtils.show(SearchOrderActivity.this, "您还没选择支付方式哦!");
                                    } else if (payType == 1) {
                                        ToastUtils.show(SearchOrderActivity.this, "余额支付!");
                                    } else if (payType == 2) {
                                        ToastUtils.show(SearchOrderActivity.this, "支付宝支付!");
                                    } else if (payType == 3) {
                                        ToastUtils.show(SearchOrderActivity.this, "微信支付!");
                                    } else if (payType == 4) {
                                        ToastUtils.show(SearchOrderActivity.this, "快捷支付!");
                                        Intent intent = new Intent(mContext, TransactionDetailsActivity.class);
                                        intent.putExtra("orderId", mCurrentOrderId);
                                        intent.putExtra("dealType", 1);
                                        startActivity(intent);

                                    }
                                }
                            }).show();

                }
            }
        });
        mOrderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the order id from the row at the tapped position and opens its detail
                // screen with request code 0.
                OrderContentBean bean = (OrderContentBean) mAdapterList.get(position);
                Intent intent = new Intent(SearchOrderActivity.this, OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", bean.getOrderId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);

            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field turns the button into 取消 and hides the clear icon; any text turns
                // it back into 搜索 and shows the icon.
                if (s.toString().equals("") || s.toString() == null) {
                    mTvSearch.setText("取消");
                    clearView.setVisibility(View.GONE);
                } else {
                    mTvSearch.setText("搜索");
                    clearView.setVisibility(View.VISIBLE);
                }
            }
        };
        mEtSearch.addTextChangedListener(textWatcher);
    }

    @Override
    protected void initData() {

    }

    private void initDelete() {
        // Built once with its labels and reused; the OK callback deletes whatever order
        // mCurrentOrderId holds at that moment.
        mMessageBox = new MessageBox(mContext)
                .setTitleContent("确定删除订单?")
                .setCancelButtonContent("取消")
                .setOKButtonContent("确定");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public String onSelected(String selected) {
                deleteOrder(mCurrentOrderId);
                return null;
            }

        });
        // Second box for extending receipt time; its OK callback calls extendOrder with the
        // current order id.
        mMessageBox1 = new MessageBox(mContext)
                .setTitleContent("确定要延长时间吗?")
                .setDisplayContent("每笔订单只能延迟一次哦")
                .setCancelButtonContent("取消")
                .setOKButtonContent("确定");
        mMessageBox1.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public String onSelected(String selected) {
                extendOrder(mCurrentOrderId);
                return null;
            }
        });
    }

    //取消订单原因
    private void initReasonList() {
        // The index plus one is sent as the reason number, so reordering or inserting entries
        // changes which number the server gets.
        mReasonList.add("我不想买了");
        mReasonList.add("信息填写错误,重新下单");
        mReasonList.add("卖家缺货");
        mReasonList.add("同城见面交易");
    }

    private void initReasonListDialog() {
        mBankPickPop = new PickerPop(mContext, null, mReasonList);
        mBankPickPop.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public String onSelected(String selected) {
                // 原因编号从 1 开始
                for (int i = 0; i < mReasonList.size(); i++) {
                    if (mReasonList.get(i).equals(selected)) {
                        cancelOrder(mCurrentOrderId, ++i);
                        break;
                    }
                }
                return null;
            }

        });


    }

    //删除订单
    private void deleteOrder(int orderId) {
        // The loading indicator is dismissed on both success and failure, so it never stays up
        // after the call ends.
        showLoading();
        RetrofitFactory.getFactory().createService()
                .deleteOrder(orderId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dismissLoading();
                        ToastUtils.show(SearchOrderActivity.this, "删除订单成功");
                        // The list is emptied and redrawn at once so the deleted order disappears
                        // before the fresh page 1 arrives.
                        mAdapterList.clear();
                        mOrderAdapter.notifyDataSetChanged();
                        currentPage = 1;
                        mSearchInitBean.setPageNumber(currentPage);
                        searchOrder();

                    }

                    @Override
                    public void onFail(ApiException e) {
                        // On failure only the indicator is removed; the list and page number stay
                        // as they were.
                        dismissLoading();
                    }
                });

    }

    //取消订单
    private void cancelOrder(int orderId, int reason) {
        showLoading();
        RetrofitFactory.getFactory().createService()
                .cancelOrder(orderId, reason, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dismissLoading();
                        // Shows the server's message from the response rather than a fixed text.
                        ToastUtils.show(SearchOrderActivity.this, bean.getMessage());
                        // Same reload as after a delete: clear rows, reset to page 1, search
                        // again.
                        mAdapterList.clear();
                        mOrderAdapter.notifyDataSetChanged();
                        currentPage = 1;
                        mSearchInitBean.setPageNumber(currentPage);
                        searchOrder();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });

    }

    //确定收货
    private void confirmget(int orderId, String pwd) {
        // Unlike the other order actions, success does not reload the list; it opens
        // TransactionDetailsActivity with dealType 2 for this order.
        showLoading();
        RetrofitFactory.getFactory().createService()
                .confirmGet(orderId, pwd, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dismissLoading();
                        Intent intent = new Intent(mContext, TransactionDetailsActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dealType", 2);
                        startActivity(intent);

                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });

    }

    //延长时间
    private void extendOrder(int orderId) {
        showLoading();
        RetrofitFactory.getFactory().createService()
                .extend(orderId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dismissLoading();
                        ToastUtils.show(SearchOrderActivity.this, "订单延长收货成功");
                        // Reloads from page 1 so the footer shows the order's updated extension
                        // state.
                        mAdapterList.clear();
                        mOrderAdapter.notifyDataSetChanged();
                        currentPage = 1;
                        mSearchInitBean.setPageNumber(currentPage);
                        searchOrder();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });

    }

    //搜索订单
    private void searchOrder() {
        // The whole request bean, including page number, page size and lk_val, is sent as one JSON
        // string; no loading dialog is shown, the refresh layout's own indicators cover this call.
        RetrofitFactory.getFactory().createService()
                .searchOrder(new Gson().toJson(mSearchInitBean))
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean bean) {
                        // Closes the load-more indicator when this response answers a load-more.
                        if (mSmartRefreshLayout.isLoading()) {
                            mSmartRefreshLayout.finishLoadmore();
                        }
                        // A null item list leaves the list, the load-more setting and the page
                        // number unchanged.
                        if (bean.getData().getItem() != null) {
                            // Load-more stays enabled only while pages remain, e.g. with pageCount
                            // 3 it is on after pages 1 and 2 and turns off once currentPage is 3.
                            mSmartRefreshLayout.setEnableLoadmore(bean.getData().getPageCount() > currentPage);
                            setData(bean);
                            // The page number is advanced after setData because setData checks for
                            // page 1 to decide whether to clear the old rows.
                            ++currentPage;
                            mSearchInitBean.setPageNumber(currentPage);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // On failure both indicators are closed and currentPage is not advanced,
                        // so the next load-more asks for the same page again.
                        if (mSmartRefreshLayout.isLoading()) {
                            mSmartRefreshLayout.finishLoadmore();
                        }
                        if (mSmartRefreshLayout.isRefreshing()) {
                            mSmartRefreshLayout.finishRefresh();
                        }
                    }
                });

    }

    private void setData(OrderListBean bean) {
        // Page 1 replaces the rows; any later page is appended to them.
        if (mSearchInitBean.getPageNumber() == 1) {
            mAdapterList.clear();
        }
        // When the returned page has no items the empty view replaces the list, and the adapter is
        // not notified.
        if (bean.getData().getItem().size() == 0) {
            mLinEmpty.setVisibility(View.VISIBLE);
            mSmartRefreshLayout.setVisibility(View.GONE);
        } else {
            mLinEmpty.setVisibility(View.GONE);
            mSmartRefreshLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < bean.getData().getItem().size(); i++) {
                OrderListBean.DataBean.ItemBean item = bean.getData().getItem().get(i);
                // Each order adds one header, one content row per goods item and one footer, e.g.
                // an order with two goods items adds four rows.
                OrderHeadBean headBean = new OrderHeadBean();
                headBean.setOrderId(item.getId());
                headBean.setOrderNo(item.getOrderNo());
                headBean.setStatus(item.getStatus());
                mAdapterList.add(headBean);
                for (int j = 0; j < item.getGoodsItems().size(); j++) {
                    OrderContentBean contentBean = new OrderContentBean();
                    // Every content row keeps its order id so a tap on it can open that order's
                    // details.
                    contentBean.setOrderId(item.getId());
                    contentBean.setGoodsItemsBean(item.getGoodsItems().get(j));
                    mAdapterList.add(contentBean);
                }
                OrderFootBean footBean = new OrderFootBean();
                List<OrderListBean.DataBean.ItemBean.GoodsItemsBean> GoodsItems = item.getGoodsItems();
                // Footer quantity is the sum of the goods numbers, e.g. items with numbers 3 and 1
                // give 4.
                int accNumber = 0;
                for (int k = 0; k < GoodsItems.size(); k++) {
                    accNumber = accNumber + GoodsItems.get(k).getNumber();
                }
                footBean.setNumber(accNumber);
                footBean.setPayAmout(item.getPayAmount());
                // setAmount gets the discount amount, and this is the amount the pay dialog shows
                // for footer type 6.
                footBean.setAmount(item.getDiscountAmount());
                footBean.setOrderId(item.getId());
                footBean.setStatus(item.getStatus());
                footBean.setFreight(item.getPostage());
                footBean.setAvailableAmount(item.getAvailableAmount());
                // Extension and comment flags are passed on so the adapter can decide which footer
                // buttons to show.
                footBean.setIsExtend(item.getIsExtend());
                footBean.setIsComment(item.getIsComment());
                mAdapterList.add(footBean);
            }
            mOrderAdapter.notifyDataSetChanged();
        }

    }

    /**
     * peekDecorView returns null when the window has no decor view yet, so the keyboard is only
     * hidden when a window token can be obtained.
     */
    protected void hideInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Runs on the main thread and resets the page number to 1, so it reloads the list from the
     * first page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        //重新请求 订单列表
        currentPage = 1;
        mSearchInitBean.setPageNumber(currentPage);
        searchOrder();
    }
}
