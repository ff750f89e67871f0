/*
 * Shows a paged list of the user's orders and the actions available on each one. getOrderList
 * fetches a page through the Retrofit service on an io thread. setData flattens each order into a
 * head entry, one content entry per goods item and a foot entry, and appends them to mAdapterList
 * for OrderAdapter. Footer buttons store mCurrentOrderId and open a box, picker or dialog whose
 * callback reads that field to delete, cancel, extend or confirm the order. Pull-to-refresh, a
 * RefreshDataEvent and a successful delete, cancel or extend reset currentPage to 1, so the next
 * response replaces the list.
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

public class ToBeDeliveredFragment extends LazyBaseFragment {

    private Context mContext;
    private LinearLayout emptyView;
    /**
     * Picker over mReasonList, used when an order is cancelled.
     */
    private PickerPop mBankPickPop;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    private OrderAdapter mOrderAdapter;
    /**
     * Next page to request, starting at 1; it advances only after a response with a non-null item
     * list and is reset to 1 to reload from the start.
     */
    private int currentPage = 1;
    /**
     * Mixed rows for OrderAdapter: an OrderHeadBean, then one OrderContentBean per goods item,
     * then an OrderFootBean, repeated for each order. It is changed only on the main thread,
     * inside Rx callbacks.
     */
    private List<Object> mAdapterList = new ArrayList<>();
    private boolean isMore = true;
    private MessageBox mMessageBox;
    private MessageBox1 mMessageBox1;
    /**
     * Cancel reasons; the picker's chosen index plus one is sent to the server as the reason code.
     */
    private List<String> mReasonList = new ArrayList<>();
    /**
     * Order whose footer button was pressed last; the delete, extend, cancel and confirm callbacks
     * read it when they fire, not when their dialog opens.
     */
    private int mCurrentOrderId;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initData() {

    }

    /**
     * Builds both confirmation boxes once, so it needs mContext to be set first. OK in either box
     * acts on mCurrentOrderId, and cancel does nothing.
     */
    private void initDelete() {
        //删除
        mMessageBox = new MessageBox(mContext).setTitleContent("确定删除订单?")
                .setCancelButtonContent("取消")
                .setOKButtonContent("确定");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String data) {
                deleteOrder(mCurrentOrderId);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });

        //延长订单
        mMessageBox1 = new MessageBox1(mContext).setTitleContent("确定要延长时间吗?")
                .setDisplayContent("每笔订单只能延迟一次哦")
                .setCancelButtonContent("取消")
                .setOKButtonContent("确定");
        mMessageBox1.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String data) {
                extendOrder(mCurrentOrderId);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initReasonList() {
        mReasonList.add("我不想买了");
        mReasonList.add("信息填写错误,重新下单");
        mReasonList.add("卖家缺货");
        mReasonList.add("同城见面交易");
    }

    /**
     * The picked text is mapped back to its position by equality, so the third entry sends reason
     * 3. If the text matches no entry, no cancel request is made.
     */
    private void initReasonListDialog() {
        mBankPickPop = new PickerPop(mContext, null, mReasonList);
        mBankPickPop.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String data) {
                for (int i = 0; i < mReasonList.size(); i++) {
                    if (mReasonList.get(i).equals(data)) {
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
        // Loads with whatever currentPage holds, which is 1 on first use.
        getOrderList();
    }

    @Override
    protected void initView(View inflaterView) {
        // mContext is the host activity, and the adapter and dialogs built below depend on it, so
        // it is assigned first.
        mContext = getActivity();
        emptyView = inflaterView.findViewById(R.id.lin_empty);
        mRecyclerView = inflaterView.findViewById(R.id.rv_order_list);
        mSmartRefreshLayout = inflaterView.findViewById(R.id.sr_order_list);
        mOrderAdapter = new OrderAdapter(mContext, mAdapterList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mOrderAdapter);

        initDelete();
        // mReasonList must be filled before the picker is built from it in initReasonListDialog.
        initReasonList();
        initReasonListDialog();
    }

    @Override
    protected void initAction() {
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // The spinner closes when the request ends.
                getOrderList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                getOrderList();
                // finishRefresh runs right away, so the refresh header closes before the response
                // arrives, unlike load-more, which waits for doFinally.
                refreshlayout.finishRefresh();
            }
        });

        mOrderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Relies on the adapter reporting item clicks only for content rows, since the
                // entry at that position is cast to OrderContentBean.
                OrderContentBean orderContentBean = (OrderContentBean) mAdapterList.get(position);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", orderContentBean.getOrderId());
                intent.putExtras(bundle);
                startActivityForResult(intent, 0);
            }
        });

        mOrderAdapter.setOnFootButtonClickListener(new OrderAdapter.FootButtonListener() {

            @Override
            public void onFootClick(int position, int orderId, OrderFootBean orderFootBean) {
                // Stored before any dialog opens so that the later confirm callback knows which
                // order to act on.
                mCurrentOrderId = orderId;
                // position is the kind of footer button, not a list index: 0 delete, 1 cancel with
                // a reason, 2 extend, 3 logistics, 4 confirm receipt, 5 evaluate, 6 pay; any other
                // value does nothing.
                if (position == 0) {//删除订单
                    mMessageBox.show(null, getActivity().getWindow().getDecorView());
                } else if (position == 1) {//取消订单
                    mBankPickPop.show(null, getActivity().getWindow().getDecorView());
                } else if (position == 2) {//延长收货
                    mMessageBox1.show(null, getActivity().getWindow().getDecorView());
                } else if (position == 3) {//查看物流
                    Intent intent = new Intent(getActivity(), LogisticsActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                } else if (position == 4) {//确认收货
                    // Confirming receipt asks for a password; it passes through
                    // CommonUtil.encodeByRsa before confirmget sends it with mCurrentOrderId as
                    // read at confirm time.
                    PayPasswordDialog payDialog = new PayPasswordDialog(getActivity(), R.style.mydialog);
                    payDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                        @Override
                        public void doConfirm(String password) {
                            payDialog.dismiss();
                            confirmget(mCurrentOrderId,CommonUtil.encodeByRsa(password));
                        }
                    });
                    payDialog.show();

                } else if (position == 5) {//评价
                    Intent intent = new Intent(mContext, EvalutionActivity.class);
                    intent.putExtra("orderId", mCurrentOrderId);
                    intent.putExtra("dealType", 3);
                    startActivity(intent);
                } else if (position == 6) {//付款
                    PayDialog payDialog = new PayDialog(mContext);
                    // The amount passed here comes from the foot's amount, which setData fills
                    // from the item's discount amount. payType 0 gets a prompt that no method was
                    // chosen, and values 1 to 4 each only show a toast.
                    payDialog.setData(orderFootBean.getAmount(), orderFootBean.getAvailableAmount()).setListener(new PayDialog.OnPayClickListener() {
                        @Override
                        public void onPayClick(int payType) {
                            if (payType == 0) {
                                ToastUtils.show(getActivity(), "您还没选择支付方式哦!");
                            } else if (payType == 1) {
                                ToastUtils.show(getActivity(), "余额支付!");
                            } else if (payType == 2) {
                                ToastUtils.show(getActivity(), "支付宝支付!");
                            } else if (payType == 3) {
                                ToastUtils.show(getActivity(), "微信支付!");
                            } else if (payType == 4) {
                                ToastUtils.show(getActivity(), "快捷支付!");
                            }
                        }
                    }).show();
                }
            }
        });
    }

    /**
     * Requests currentPage with the application's page size. The stream is bound to the fragment
     * lifecycle, runs on an io thread and delivers on the main thread, and doFinally closes the
     * load-more footer on both success and error.
     */
    private void getOrderList() {
        RetrofitFactory.getFactory().createService()
                .getOrderList(2, UserStatus.getUuid(), UserStatus.getSessionId(), currentPage, FruitsEStoreApplication.mPageSize)
                .compose(this.<OrderListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mSmartRefreshLayout.finishLoadmore())
                .subscribe(new BaseObserver<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean userEntity) {
                        // A null item list leaves the rows, currentPage and the load-more state as
                        // they were.
                        if (userEntity.getData().getItem() != null) {
                            // Clearing happens only when the response arrives, so old rows stay on
                            // screen while a reload is in flight.
                            if (currentPage == 1) {
                                mAdapterList.clear();
                            }
                            // Example with pageCount 3: after pages 1 and 2 load-more stays on; on
                            // page 3, 3 > 3 is false and it turns off, and currentPage then
                            // becomes 4.
                            mSmartRefreshLayout.setEnableLoadmore(userEntity.getData().getPageCount() > currentPage ? true : false);
                            setData(userEntity);
                            currentPage++;
                        }
                    }
                });
    }

    /**
     * Only appends to mAdapterList; clearing for page 1 is done by the caller before this runs.
     */
    private void setData(OrderListBean userEntity) {
        for (int i = 0; i < userEntity.getData().getItem().size(); i++) {
            OrderListBean.DataBean.ItemBean itemBean = userEntity.getData().getItem().get(i);
            OrderHeadBean orderHeadBean = new OrderHeadBean();
            orderHeadBean.setOrderId(itemBean.getId());
            orderHeadBean.setOrderNo(itemBean.getOrderNo());
            orderHeadBean.setStatus(itemBean.getStatus());
            mAdapterList.add(orderHeadBean);
            // Each content entry carries the order id of its head, so a click on any goods row can
            // open that order.
            for (int j = 0; j < itemBean.getGoodsItems().size(); j++) {
                OrderContentBean orderContentBean = new OrderContentBean();
                orderContentBean.setOrderId(itemBean.getId());
                orderContentBean.setGoodsItemsBean(itemBean.getGoodsItems().get(j));
                mAdapterList.add(orderContentBean);
            }
            OrderFootBean footBean = new OrderFootBean();
            // The foot total counts units, not lines: two goods with numbers 3 and 1 give a total
            // of 4.
            int totalNum = 0;
            List<OrderListBean.DataBean.ItemBean.GoodsItemsBean> goodsList = itemBean.getGoodsItems();
            for (int k = 0; k < goodsList.size(); k++) {
                totalNum += goodsList.get(k).getNumber();
            }
            footBean.setNumber(totalNum);
            footBean.setPayAmout(itemBean.getPayAmount());
            footBean.setAmount(itemBean.getDiscountAmount());
            footBean.setOrderId(itemBean.getId());
            footBean.setStatus(itemBean.getStatus());
            footBean.setFreight(itemBean.getPostage());
            footBean.setAvailableAmount(itemBean.getAvailableAmount());
            footBean.setIsExtend(itemBean.getIsExtend());
            footBean.setIsComment(itemBean.getIsComment());
            mAdapterList.add(footBean);
        }
        // Size is checked after appending, so the empty view shows only when the list holds
        // nothing at all, such as a first page with no orders.
        if (mAdapterList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        // A single full refresh, because head, content and foot entries were all added in one
        // pass.
        mOrderAdapter.notifyDataSetChanged();
    }


    /**
     * Shows the loading view until either outcome; on success it reloads from page 1 so the
     * deleted order drops out of the list.
     */
    private void deleteOrder(int orderId) {
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .deleteOrder(orderId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo userEntity) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), "删除订单成功");
                        currentPage = 1;
                        getOrderList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }
                });
    }

    /**
     * reason is the 1-based picker index. On success the server's own message is shown, then the
     * list reloads from page 1.
     */
    private void cancelOrder(int orderId, int reason) {
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .cancelOrder(orderId, reason, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo userEntity) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), userEntity.getMessage());
                        currentPage = 1;
                        getOrderList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }
                });
    }

    /**
     * password arrives already encoded by the caller. Success opens the transaction details for
     * orderId and does not reload this list.
     */
    private void confirmget(int orderId,String password){
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .confirmGet(orderId, password,UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo userEntity) {
                        dissmissLoadingView();
                        Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dealType", 2);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }
                });
    }

    /**
     * Same flow as deleteOrder: loading view during the request, then on success a toast and a
     * reload from page 1 so the order's updated extend state is shown.
     */
    private void extendOrder(int orderId) {
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .extend(orderId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo userEntity) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), "订单延长收货成功");
                        currentPage = 1;
                        getOrderList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }
                });
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so it can touch currentPage and the
     * views just like the Rx callbacks do.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        // Restart from page 1 so the response replaces the list rather than appending a page.
        currentPage = 1;
        getOrderList();
    }
}
