/*
 * Shows one order list in pages inside a pull-to-refresh recycler, and runs the actions that each
 * order's footer buttons offer. getOrderList fetches a page, and setData flattens every order into
 * head, content and foot entries in mAdapterList; currentPage holds the page to ask for next. A
 * footer click stores its order id in mCurrentOrderId, and the popups built in initView read that
 * id back when the user confirms. Delete, cancel, extend, some activity results and both bus
 * events reset currentPage to 1 and reload, so the list is rebuilt from the first page. Paying
 * from the balance needs mMyInformationBean, which getInfo fills.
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
import com.norterix.fruitsEStore.data.BanlancePayBean;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.event.RefreshPaymentEvent;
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

public class PendingPaymentFragment extends LazyBaseFragment {


    /**
     * Made visible by setData only when mAdapterList ends up empty after a page is merged.
     */
    private LinearLayout emptyView;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Built in initView with mAdapterList; setData appends to that list and then calls
     * notifyDataSetChanged on this adapter.
     */
    private OrderAdapter mOrderAdapter;
    private Context mContext;
    /**
     * One-based page index sent to the server. It starts at 1, is incremented after each
     * successful page that has items, and is reset to 1 by every reload path so the next success
     * clears the list first.
     */
    private int currentPage = 1;

    /**
     * Mixed entries: an OrderHeadBean, then one OrderContentBean per goods item, then an
     * OrderFootBean, for each order in turn.
     */
    private List<Object> mAdapterList = new ArrayList<>();

    private boolean isMore = true;
    private MessageBox mMessageBox;
    private MessageBox1 mMessageBox1;
    /**
     * Its order sets the reason codes: the code sent is the index plus one, so the first entry
     * maps to 1.
     */
    private List<String> mReasonList = new ArrayList<>();
    private PickerPop mBankPickPop;
    /**
     * Written by every footer click before any popup opens, and read later by the delete, extend
     * and cancel-reason callbacks. Only one order can be pending at a time.
     */
    private int mCurrentOrderId;


    /**
     * Null until getInfo succeeds. Footer action 6 refuses to open the pay dialog while it is
     * null.
     */
    private MyInformationBean mMyInformationBean;
    /**
     * Kept as a field so that balancePayment and onActivityResult can dismiss it or clear the
     * digits entered.
     */
    private PayPasswordDialog mPayPasswordDialog;

    /**
     * Builds the two confirmation popups once. They carry no order id of their own and act on
     * whatever mCurrentOrderId holds when the user confirms.
     */
    private void initDelete() {
        mMessageBox = new MessageBox(mContext)
                .setTitleContent("确定删除订单?")
                .setCancelButtonContent("取消")
                .setOKButtonContent("确定");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public String onSelected(String result) {

                // Uses the id of the footer clicked most recently, not the id in force when the
                // popup was built.
                deleteOrder(mCurrentOrderId);
                return null;
            }
        });

        mMessageBox1 = new MessageBox1(mContext)
                .setTitleContent("确定要延长时间吗?")
                .setDisplayContent("每笔订单只能延迟一次哦")
                .setCancelButtonContent("取消")
                .setOKButtonContent("确定");
        mMessageBox1.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public String onSelected(String result) {
                extendOrder(mCurrentOrderId);
                return null;
            }
        });
    }

    /**
     * Called once from initView. A second call would append the four reasons again and shift
     * nothing, because lookup in the picker stops at the first match.
     */
    private void initReasonList() {
        mReasonList.add("我不想买了");
        mReasonList.add("信息填写错误,重新下单");
        mReasonList.add("卖家缺货");
        mReasonList.add("同城见面交易");
    }

    private void initReasonListDialog() {
        // Needs mContext and a filled mReasonList, so initView must call initReasonList before
        // this method.
        mBankPickPop = new PickerPop(mContext, null, mReasonList);
        mBankPickPop.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public String onSelected(String result) {
                // cancel reasons are sent as 1-based positions in the list
                for (int i = 0; i < mReasonList.size(); i++) {
                    // Matches by text: if two reasons had equal text, the first would win; a
                    // result matching none sends no request.
                    if (mReasonList.get(i).equals(result)) {
                        // Example: choosing the third reason sends code 3.
                        cancelOrder(mCurrentOrderId, i + 1);
                        break;
                    }
                }
                return null;
            }
        });
    }

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void fetchData() {

        // Starts two independent requests whose results can arrive in either order; the list does
        // not depend on the balance info.
        getOrderList();
        getInfo();
    }

    @Override
    protected void initView(View view) {


        // Must be set before the init calls below, because each popup is built with mContext.
        mContext = getActivity();
        emptyView = view.findViewById(R.id.lin_empty);

        mRecyclerView = view.findViewById(R.id.rv_order_list);
        mSmartRefreshLayout = view.findViewById(R.id.sr_order_list);

        mOrderAdapter = new OrderAdapter(mContext, mAdapterList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mOrderAdapter);

        // The popups are built here once and shown again on each footer click.
        initDelete();
        initReasonList();
        initReasonListDialog();
    }

    @Override
    protected void initAction() {
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // The spinner closes when the request ends.
                getOrderList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {

                // Makes the next successful page replace the list instead of appending to it.
                currentPage = 1;
                getOrderList();
                refreshLayout.finishRefresh();
            }
        });

        mOrderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The cast requires that position index an OrderContentBean; a head or foot entry
                // there would throw ClassCastException.
                OrderContentBean orderContentBean = (OrderContentBean) mAdapterList.get(position);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", orderContentBean.getOrderId());
                intent.putExtras(bundle);
                // Request code 0; onActivityResult reloads the first page when the result code is
                // 0.
                startActivityForResult(intent, 0);
            }
        });

        mOrderAdapter.setOnFootButtonClickListener(new OrderAdapter.FootButtonListener() {
            @Override
            public void onFootClick(int click, int orderId, OrderFootBean orderFootBean) {

                // Stored before the branch so that the popups opened below act on this order when
                // they are confirmed later.
                mCurrentOrderId = orderId;
                // Click codes: 0 delete, 1 cancel with reason, 2 extend, 3 logistics, 4 confirm
                // receipt with password, 5 evaluation, 6 payment. Other values do nothing.
                if (click == 0) {
                    mMessageBox.show(null, getActivity().getWindow().getDecorView());
                } else if (click == 1) {
                    mBankPickPop.show(null, getActivity().getWindow().getDecorView());
                } else if (click == 2) {
                    mMessageBox1.show(null, getActivity().getWindow().getDecorView());
                } else if (click == 3) {
                    Intent intent = new Intent(getActivity(), LogisticsActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);

                } else if (click == 4) {
                    // A fresh dialog for each click; its password is RSA-encoded before confirmget
                    // sends it.
                    final PayPasswordDialog payDialog = new PayPasswordDialog(getActivity(), R.style.mydialog);
                    payDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                        @Override
                        public void doConfirm(String str) {
                            payDialog.dismiss();
                            confirmget(mCurrentOrderId, CommonUtil.encodeByRsa(str));
                        }
                    });
                    payDialog.show();

                } else if (click == 5) {
                    Intent intent = new Intent(mContext, EvalutionActivity.class);
                    intent.putExtra("orderId", mCurrentOrderId);
                    intent.putExtra("dealType", 3);
                    startActivity(intent);
                } else if (click == 6) {

                    // Without the balance the dialog cannot be filled, so this starts getInfo and
                    // returns; the user has to tap again once it has arrived.
                    if (mMyInformationBean == null) {
                        getInfo();
                        return;
                    }
                    new PayDialog(mContext).setData(orderFootBean.getPayAmout(), mMyInformationBean.getData().getBalanceAmount()).
                            setListener(new PayDialog.OnPayClickListener() {
                                @Override
                                public void onPayClick(int item) {
                                    // Item codes: 0 nothing chosen, 1 balance, 2 to 4 other
                                    // methods that only show a toast here.
                                    if (item == 0) {
                                        ToastUtils.show(getActivity(), "您还没选择支付方式哦!");
                                    } else if (item == 1) {
                                        // The check uses payAmout, the amount the dialog shows.
                                        if (mMyInformationBean.getData().getBalanceAmount() >= orderFootBean.getPayAmout()) {
                                            mPayPasswordDialog = new PayPasswordDialog(mContext, R.style.DialogTheme);
                                            mPayPasswordDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                                                @Override
                                                public void doConfirm(String string) {
                                                    // Uses the orderId argument of this click, not
                                                    // mCurrentOrderId, so a later click on another
                                                    // footer does not change which order is paid.
                                                    balancePayment(orderId, CommonUtil.encodeByRsa(string));
                                                }
                                            });
                                            mPayPasswordDialog.setForgetClick(new PayPasswordDialog.ForgetClick() {
                                                @Override
                                                public void onForget() {
                                                    Intent intent = new Intent(mContext, ForgetPayPasswordActivity.class);
                                                    intent.putExtra("phone", UserStatus.getPhone());
                                                    // Request code 9; onActivityResult chains from it to
                                                    // the password-setting screen.
                                                    startActivityForResult(intent, 9);
                                                }
                                            });
                                            mPayPasswordDialog.setForgetClick(new PayPasswordDialog.ForgetClick() {
                                                    @Override
                                                    public void onForget() {
                                                        Intent intent = new Intent(mContext, ForgetPayPasswordActivity.class);
                                                        intent.putExtra("phone", UserStatus.getPhone());
                                                        startActivityForResult(intent, 9);
                                                        }
                                                    });


                                            // The dialog stays open until balancePayment succeeds;
                                            // on failure its digits are cleared for another try.
                                            mPayPasswordDialog.show();
                                        } else {
                                            ToastUtils.show(getActivity(), "账户余额不足,请先充值");
                                        }


                                    } else if (item == 2) {
                                        ToastUtils.show(getActivity(), "支付宝支付!");

                                    } else if (item == 3) {
                                        ToastUtils.show(getActivity(), "微信支付!");
                                    } else if (item == 4) {
                                        ToastUtils.show(getActivity(), "快捷支付!");
                                    }

                                }
                            }).show();


                }
            }
        });
    }

    /**
     * Sends the RSA-encoded password with the order id as a string. bindToLifecycle from
     * RxLifecycle stops delivery once the fragment's lifecycle ends.
     */
    private void balancePayment(int orderId, String payPassword) {
        RetrofitFactory.getFactory().createService()
                .balancePayment(UserStatus.getUuid(), UserStatus.getSessionId(), orderId + "", payPassword)
                .compose(this.<BanlancePayBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BanlancePayBean>() {
                    @Override
                    public void onSuccess(BanlancePayBean orderListBean) {

                        // Requires that mPayPasswordDialog is the dialog that started this
                        // request; it is set just before the dialog is shown.
                        mPayPasswordDialog.dismiss();
                        Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
                        intent.putExtra("orderId", orderId);
                        // dealType 1 marks a payment; confirmget sends 2 and the evaluation screen
                        // gets 3.
                        intent.putExtra("dealType", 1);
                        startActivity(intent);
                        // Closes the host activity after the payment succeeds, so this list is not
                        // reloaded here.
                        getActivity().finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Clears the entered digits but leaves the dialog open, so the user can
                        // type the password again.
                        mPayPasswordDialog.deleteAll();
                    }
                });
    }

    private void getInfo() {
        RetrofitFactory.getFactory().createService()
                .getMyInformation(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<MyInformationBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyInformationBean>(getActivity()) {
                    @Override
                    public void onSuccess(MyInformationBean mImageCodeBean) {
                        // Replaces any earlier snapshot; the balance compared in the pay dialog is
                        // only as fresh as the last call.
                        mMyInformationBean = mImageCodeBean;
                    }
                });
    }

    private void getOrderList() {
        RetrofitFactory.getFactory().createService()
                .getOrderList(1, UserStatus.getUuid(), UserStatus.getSessionId(), currentPage, FruitsEStoreApplication.mPageSize)
                .compose(this.<OrderListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mSmartRefreshLayout.finishLoadmore())
                .subscribe(new BaseObserver<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean orderListBean) {
                        // A null item list changes nothing: the list is kept and currentPage is
                        // not advanced, so a later load-more asks for the same page again.
                        if (orderListBean.getData().getItem() != null) {
                            if (currentPage == 1) {
                                mAdapterList.clear();
                            }
                            // Compared before the increment. With pageCount 3: page 1 enables
                            // load-more, page 2 enables it, and page 3 disables it, since 3 > 3 is
                            // false.
                            mSmartRefreshLayout.setEnableLoadmore(orderListBean.getData().getPageCount() > currentPage);
                            setData(orderListBean);
                            currentPage++;
                        }
                    }
                });
    }


    /**
     * Appends and never clears, so the caller must clear mAdapterList first for page 1.
     */
    private void setData(OrderListBean orderListBean) {
        for (int i = 0; i < orderListBean.getData().getItem().size(); i++) {
            OrderListBean.DataBean.ItemBean itemBean = orderListBean.getData().getItem().get(i);
            OrderHeadBean orderHeadBean = new OrderHeadBean();
            orderHeadBean.setOrderId(itemBean.getId());
            orderHeadBean.setOrderNo(itemBean.getOrderNo());
            orderHeadBean.setStatus(itemBean.getStatus());
            mAdapterList.add(orderHeadBean);
            for (int k = 0; k < itemBean.getGoodsItems().size(); k++) {
                OrderContentBean orderContentBean = new OrderContentBean();
                orderContentBean.setOrderId(itemBean.getId());
                orderContentBean.setGoodsItemsBean(itemBean.getGoodsItems().get(k));
                mAdapterList.add(orderContentBean);
            }
            OrderFootBean orderFootBean = new OrderFootBean();

            // Example: an order with goods quantities 3 and 2 adds a head, two content entries and
            // a foot with number 5.
            List<OrderListBean.DataBean.ItemBean.GoodsItemsBean> goodsItemsBeans = itemBean.getGoodsItems();
            int count = 0;
            for (int j = 0; j < goodsItemsBeans.size(); j++) {
                final int number = goodsItemsBeans.get(j).getNumber();
                count += number;
            }
            orderFootBean.setNumber(count);
            orderFootBean.setPayAmout(itemBean.getPayAmount());
            orderFootBean.setAmount(itemBean.getDiscountAmount());
            orderFootBean.setOrderId(itemBean.getId());
            orderFootBean.setStatus(itemBean.getStatus());
            orderFootBean.setFreight(itemBean.getPostage());
            orderFootBean.setAvailableAmount(itemBean.getAvailableAmount());
            orderFootBean.setIsExtend(itemBean.getIsExtend());
            orderFootBean.setIsComment(itemBean.getIsComment());
            mAdapterList.add(orderFootBean);
        }
        // Checked after appending; it can only be empty when page 1 returned no orders, because
        // page 1 cleared the list first.
        if (mAdapterList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        mOrderAdapter.notifyDataSetChanged();
    }


    private void deleteOrder(int orderId) {
        // Both callbacks dismiss the loading view, so it does not stay up after a failed request.
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .deleteOrder(orderId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), "删除订单成功");
                        // Restarts at page 1 so that the deleted order drops out of the rebuilt
                        // list.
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
     * deleteReason is the one-based code from the reason picker.
     */
    private void cancelOrder(int orderId, int deleteReason) {
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .cancelOrder(orderId, deleteReason, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dissmissLoadingView();
                        // Shows the message the server returned, unlike delete and extend, which
                        // show fixed text.
                        ToastUtils.show(getActivity(), baseInfo.getMessage());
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
     * orderId is final so the success callback can put it in the next screen's intent.
     */
    private void confirmget(final int orderId, String payPassword) {
        showLoadingView();
        RetrofitFactory.getFactory().createService()
                .confirmGet(orderId, payPassword, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dissmissLoadingView();

                        Intent intent = new Intent(getActivity(), TransactionDetailsActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dealType", 2);
                        // Unlike the other actions, this does not reload the list; a result code
                        // of 0 from another screen or a bus event refreshes it.
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                    }
                });
    }

    /**
     * Shares its flow with deleteOrder: loading view, request, then a first-page reload on
     * success.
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
                    public void onSuccess(BaseInfo baseInfo) {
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reply from the forgot-password screen opened with request code 9: it opens the screen
        // that sets a new password, using request code 1.
        if (requestCode == 9 && resultCode == 2) { // 去设置支付密码,获取返回
            Intent intent = new Intent(mContext, SetOrChangePayPasswordActivity.class);
            intent.putExtra("isSet", false);
            intent.putExtra("isForget", true);
            startActivityForResult(intent, 1);
        } else if (requestCode == 1 && resultCode == 1) { // 设置支付密码成功
            // The dialog is null if no balance payment has been started since the fragment was
            // created.
            if (mPayPasswordDialog != null) {
                mPayPasswordDialog.deleteAll();
            }
        } else if (resultCode == 0) {
            currentPage = 1;
            getOrderList();
        }
    }

    /**
     * Reloads both the list and the balance, so the next payment check uses fresh data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        currentPage = 1;
        getOrderList();
        getInfo();
    }

    /**
     * Reloads only the list; mMyInformationBean keeps its earlier balance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshPaymentEvent event) {
        currentPage = 1;
        getOrderList();
    }
}
