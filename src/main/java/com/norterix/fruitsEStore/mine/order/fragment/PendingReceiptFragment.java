/*
 * Shows one page-by-page list of the user's orders, fetched with a status argument of 3, and runs
 * the per-order actions offered on each order's footer buttons. getOrderList requests page
 * currentPage and setData flattens every returned order into a head row, one content row per goods
 * item, and a foot row, all appended to mAdapterList. Footer clicks first store the order id in
 * mCurrentOrderId, then open a popup or dialog whose callback later reads that field to call
 * deleteOrder, cancelOrder, extendOrder or confirmget. Each successful delete, cancel or extend,
 * along with some activity results and a RefreshDataEvent, resets currentPage to 1 and reloads,
 * which clears the list before refilling it.
 */
package com.norterix.fruitsEStore.mine.order.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.LazyBaseFragment;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.ForgetPayPasswordActivity;
import com.norterix.fruitsEStore.mine.SetOrChangePayPasswordActivity;
import com.norterix.fruitsEStore.mine.order.EvalutionActivity;
import com.norterix.fruitsEStore.mine.order.LogisticsActivity;
import com.norterix.fruitsEStore.mine.order.OrderDetailActivity;
import com.norterix.fruitsEStore.mine.order.TransactionDetailsActivity;
import com.norterix.fruitsEStore.mine.order.adapter.OrderAdapter;
import com.norterix.fruitsEStore.mine.order.bean.OrderContentBean;
import com.norterix.fruitsEStore.mine.order.bean.OrderFootBean;
import com.norterix.fruitsEStore.mine.order.bean.OrderHeadBean;
import com.norterix.fruitsEStore.mine.order.bean.OrderListBean;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.MessageBox1;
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

public class PendingReceiptFragment extends LazyBaseFragment {
    private SmartRefreshLayout mSmartRefreshLayout;
    private RecyclerView mRecyclerView;

    private OrderAdapter mOrderAdapter;
    /**
     * The same list instance is handed to the adapter in initView; setData appends to it and then
     * calls notifyDataSetChanged, so rows must only be changed through this list.
     */
    private List<Object> mAdapterList = new ArrayList<>();
    private Context mContext;
    /**
     * Number of the next page to request; it is 1 at start and after any reset, and a page-1
     * response clears the list before adding rows.
     */
    private int currentPage = 1;
    private MessageBox mMessageBox;
    private MessageBox1 mMessageBox1;
    /**
     * Set by every footer button click before its popup or dialog appears, and read later by those
     * callbacks, so it always refers to the order whose button was pressed last.
     */
    private int mCurrentOrderId;
    private LinearLayout emptyView;
    private PayPasswordDialog mPayDialog;
    private PickerPop mBankPickPop;
    private List<String> mReasonList = new ArrayList<>();

    @Override
    protected void initData() {

    }

    /**
     * Builds the two confirmation boxes once and reuses them for every order; neither callback
     * takes an id, so both depend on mCurrentOrderId being set before show is called.
     */
    private void initDelete() {
        mMessageBox = new MessageBox(mContext).setTitleContent("确定删除订单?").
                setCancelButtonContent("取消").setOKButtonContent("确定");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public String onSelected(String content) {
                deleteOrder(mCurrentOrderId);
                return null;
            }
        });

        mMessageBox1 = new MessageBox1(mContext).setTitleContent("确定要延长时间吗?")
                .setDisplayContent("每笔订单只能延迟一次哦")
                .setCancelButtonContent("取消").setOKButtonContent("确定");
        mMessageBox1.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public String onSelected(String content) {
                extendOrder(mCurrentOrderId);
                return null;
            }
        });
    }

    /**
     * The list order matters: the picker callback turns an entry's position into the reason code
     * sent to the server.
     */
    private void initReasonList() {
        mReasonList.add("我不想买了");
        mReasonList.add("信息填写错误,重新下单");
        mReasonList.add("卖家缺货");
        mReasonList.add("同城见面交易");
    }

    /**
     * The picker is created with mReasonList, so initReasonList must run first or the picker would
     * start with no entries.
     */
    private void initReasonListDialog() {
        mBankPickPop = new PickerPop(mContext, null, mReasonList);
        mBankPickPop.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String content) {
                // The reason code is the 1-based position of the chosen text, so picking the third
                // entry calls cancelOrder with reason 3; text that matches no entry sends nothing.
                for (int i = 0; i < mReasonList.size(); i++) {
                    if (mReasonList.get(i).equals(content)) {
                        cancelOrder(mCurrentOrderId, i + 1);
                        break;
                    }
                }
                return null;
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    public void fetchData() {
        getOrderList();
    }

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initView(View view) {
        // mContext has to be assigned before the adapter and the popups are built, because each of
        // them is constructed with it.
        mContext = getActivity();
        mRecyclerView = view.findViewById(R.id.rv_order_list);
        mSmartRefreshLayout = view.findViewById(R.id.sr_order_list);
        emptyView = view.findViewById(R.id.lin_empty);
        mOrderAdapter = new OrderAdapter(mContext, mAdapterList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mOrderAdapter);
        initDelete();
        initReasonList();
        initReasonListDialog();
    }

    @Override
    protected void initAction() {
        // Load-more keeps the current page number so the next page is appended, while refresh
        // resets to page 1 so the list is replaced.
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The footer spinner is closed when the request ends.
                getOrderList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getOrderList();
                // The refresh header is closed right away, without waiting for the request to
                // finish; only the load-more footer is closed by the request's doFinally.
                refreshlayout.finishRefresh();
            }
        });
        mOrderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The click position is used as an index into mAdapterList, the same list the
                // adapter shows, and the row found there is cast to a content row to read its
                // orderId.
                OrderContentBean bean = (OrderContentBean) mAdapterList.get(position);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", bean.getOrderId());
                intent.putExtras(bundle);
                // Started with request code 0, so returning from the details screen with result
                // code 0 reloads the list in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
        mOrderAdapter.setOnFootButtonClickListener(new OrderAdapter.FootButtonListener() {
            @Override
            public void onFootClick(int buttonType, int id, OrderFootBean bean) {
                mCurrentOrderId = id;
                if (buttonType == 0) {
                    mMessageBox.show(null, getActivity().getWindow().getDecorView());
                } else if (buttonType == 1) {
                    mBankPickPop.show(null, getActivity().getWindow().getDecorView());
                } else if (buttonType == 2) {
                    mMessageBox1.show(null, getActivity().getWindow().getDecorView());
                } else if (buttonType == 3) {
                    //查看物流
                    Intent intent = new Intent(getActivity(), LogisticsActivity.class);
                    intent.putExtra("orderId", id);
                    startActivity(intent);
                } else if (buttonType == 4) {
                    //确认收货
                    mPayDialog = new PayPasswordDialog(getActivity(), R.style.mydialog);
                    mPayDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                        @Override
                        public void doConfirm(String password) {
                            // The typed password goes through CommonUtil.encodeByRsa and only that
                            // encoded string is sent to confirmget.
                            confirmget(mCurrentOrderId, CommonUtil.encodeByRsa(password));
                        }
                    });
                    mPayDialog.setForgetClick(new PayPasswordDialog.ForgetClick() {
                        @Override
                        public void onForget() {
                            Intent intent = new Intent(mContext, ForgetPayPasswordActivity.class);
                            intent.putExtra("phone", UserStatus.getPhone());
                            // Request code 9 is matched in onActivityResult, where result code 2
                            // leads on to the password reset screen.
                            startActivityForResult(intent, 9);
                        }
                    });
                    mPayDialog.show();
                } else if (buttonType == 5) {
                    //评论
                    Intent intent = new Intent(mContext, EvalutionActivity.class);
                    intent.putExtra("orderId", mCurrentOrderId);
                    intent.putExtra("dealType", 3);
                    startActivity(intent);
                } else if (buttonType == 6) {
                    //付款
                    PayDialog payDialog = new PayDialog(mContext);
                    // The dialog shows the order's amount and available amount taken from the
                    // footer bean of the button that was clicked.
                    payDialog.setData(bean.getAmount(), bean.getAvailableAmount()).setListener(new PayDialog.OnPayClickListener() {
                        @Override
                        public void onPayClick(int index) {
                            if (index == 0) {
                                ToastUtils.show(getActivity(), "您还没选择支付方式哦!");
                            } else if (index == 1) {
                                ToastUtils.show(getActivity(), "余额支付!");
                            } else if (index == 2) {
                                ToastUtils.show(getActivity(), "支付宝支付!");
                            } else if (index == 3) {
                                ToastUtils.show(getActivity(), "微信支付!");
                            } else if (index == 4) {
                                ToastUtils.show(getActivity(), "快捷支付!");
                            }
                        }
                    }).show();
                }
            }
        });
    }

    private void getOrderList() {
        // Every request sends the session values from UserStatus together with currentPage and the
        // application-wide page size.
        RetrofitFactory.getFactory().createService().getOrderList(3, UserStatus.getUuid(),
                UserStatus.getSessionId(), currentPage, FruitsEStoreApplication.mPageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mSmartRefreshLayout.finishLoadmore())
                .subscribe(new BaseObserver<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean bean) {
                        // A null item list leaves everything unchanged, including currentPage, so
                        // the next load asks for the same page again.
                        if (bean.getData().getItem() != null) {
                            if (currentPage == 1) {
                                mAdapterList.clear();
                            }
                            // Load-more stays on only while pages remain after this one; with
                            // pageCount 3 and currentPage 3, 3 > 3 is false, so loading more is
                            // switched off. The check uses currentPage before the increment below.
                            mSmartRefreshLayout.setEnableLoadmore(bean.getData().getPageCount() > currentPage);
                            setData(bean);
                            // The counter moves forward only after the rows for this page have
                            // been added, so it always points to the next page to fetch.
                            currentPage++;
                        }
                    }
                });
    }

    private void setData(OrderListBean bean) {
        // Each order adds 2 + n rows, where n is its number of goods items; an order with two
        // goods items adds head, content, content, foot.
        for (int j = 0; j < bean.getData().getItem().size(); j++) {
            OrderListBean.DataBean.ItemBean itemBean = bean.getData().getItem().get(j);
            OrderHeadBean orderHeadBean = new OrderHeadBean();
            orderHeadBean.setOrderId(itemBean.getId());
            orderHeadBean.setOrderNo(itemBean.getOrderNo());
            orderHeadBean.setStatus(itemBean.getStatus());
            mAdapterList.add(orderHeadBean);
            for (int i = 0; i < itemBean.getGoodsItems().size(); i++) {
                OrderContentBean orderContentBean = new OrderContentBean();
                orderContentBean.setOrderId(itemBean.getId());
                orderContentBean.setGoodsItemsBean(itemBean.getGoodsItems().get(i));
                mAdapterList.add(orderContentBean);
            }
            OrderFootBean orderFootBean = new OrderFootBean();
            List<OrderListBean.DataBean.ItemBean.GoodsItemsBean> goodsItemsBeans =
                    itemBean.getGoodsItems();
            int goodsnumber = 0;
            for (int k = 0; k < goodsItemsBeans.size(); k++) {
                // The foot's count is the sum of the item quantities, not the number of goods
                // lines; items with quantities 2 and 3 give 5.
                goodsnumber = goodsnumber + goodsItemsBeans.get(k).getNumber();
            }
            orderFootBean.setNumber(goodsnumber);
            orderFootBean.setPayAmout(itemBean.getPayAmount());
            // The foot's amount is filled from the discount amount; the foot's pay amount holds
            // the paid total.
            orderFootBean.setAmount(itemBean.getDiscountAmount());
            orderFootBean.setOrderId(itemBean.getId());
            orderFootBean.setStatus(itemBean.getStatus());
            orderFootBean.setFreight(itemBean.getPostage());
            orderFootBean.setAvailableAmount(itemBean.getAvailableAmount());
            orderFootBean.setIsExtend(itemBean.getIsExtend());
            orderFootBean.setIsComment(itemBean.getIsComment());
            mAdapterList.add(orderFootBean);
        }
        // The empty view depends on the whole list and not just this page, so it appears only when
        // a page-1 response cleared the list and returned no orders.
        if (mAdapterList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        mOrderAdapter.notifyDataSetChanged();
    }

    private void deleteOrder(int orderId) {
        // Each action call shows the loading view first, and both its success and failure handlers
        // dismiss it again.
        showLoadingView();
        RetrofitFactory.getFactory().createService().deleteOrder(orderId, UserStatus.getUuid(),
                UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), "删除订单成功");
                        // Reloading from page 1 clears the list, so the deleted order disappears
                        // from the rows.
                        currentPage = 1;
                        getOrderList();
                    }

                    @Override
                    public void onFail(ApiException ex) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), ex.getMessage());
                    }
                });
    }

    private void cancelOrder(int orderId, int reason) {
        showLoadingView();
        RetrofitFactory.getFactory().createService().cancelOrder(orderId, reason, UserStatus.getUuid(),
                UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dissmissLoadingView();
                        // Unlike delete and extend, the cancel success message is the text
                        // returned by the server rather than a fixed string.
                        ToastUtils.show(getActivity(), bean.getMessage());
                        currentPage = 1;
                        getOrderList();
                    }

                    @Override
                    public void onFail(ApiException ex) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), ex.getMessage());
                    }
                });
    }

    private void confirmget(int orderId, String payPassword) {
        showLoadingView();
        RetrofitFactory.getFactory().createService().confirmGet(orderId, payPassword,
                UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        // On success the dialog is closed and the transaction details screen opens
                        // with dealType 2 under request code 0, so coming back from it with result
                        // code 0 reloads the list.
                        mPayDialog.dismiss();
                        dissmissLoadingView();
                        Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
                        // orderId here is the method parameter captured by the observer, not
                        // mCurrentOrderId, so a later footer click cannot change which order the
                        // details screen shows.
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dealType", 2);
                        startActivityForResult(intent, 0);
                    }

                    @Override
                    public void onFail(ApiException ex) {
                        dissmissLoadingView();
                        // On failure the dialog stays open and deleteAll clears the password typed
                        // into it, so the user can try again.
                        mPayDialog.deleteAll();
                        ToastUtils.show(getActivity(), ex.getMessage());
                    }
                });
    }

    private void extendOrder(int orderId) {
        showLoadingView();
        RetrofitFactory.getFactory().createService().extend(orderId,
                UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo bean) {
                        dissmissLoadingView();
                        // The list is then reloaded from the top so the order's footer reflects
                        // the extension.
                        ToastUtils.show(getActivity(), "订单延长收货成功");
                        currentPage = 1;
                        getOrderList();
                    }

                    @Override
                    public void onFail(ApiException ex) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), ex.getMessage());
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Comes back from the forget-password screen (request 9) with result 2 and goes on to the
        // set-password screen in forget mode, under request code 1.
        if (requestCode == 9 && resultCode == 2) {
            Intent intent = new Intent(mContext, SetOrChangePayPasswordActivity.class);
            intent.putExtra("isSet", false);
            intent.putExtra("isForget", true);
            startActivityForResult(intent, 1);
        } else if (requestCode == 1 && resultCode == 1) {
            if (mPayDialog != null) {
                mPayDialog.deleteAll();
            }
        } else if (resultCode == 0) {
            currentPage = 1;
            getOrderList();
        }
    }

    /**
     * MAIN delivery runs the handler on the UI thread, matching the thread on which the list and
     * its views are updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        // currentPage is reset here, so this reloads the list from the top.
        currentPage = 1;
        getOrderList();
    }
}
