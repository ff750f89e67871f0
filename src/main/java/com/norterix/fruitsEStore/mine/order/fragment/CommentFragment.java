/*
 * Shows a paged list of the user's orders in a pull-to-refresh RecyclerView, turning each server
 * order into a head row, one row per goods item and a foot row, all kept in mAdapterList, which
 * the adapter also renders. Foot buttons start order actions: delete, cancel with a reason,
 * extend, confirm receipt with a pay password, evaluate, track and pay. Most of these go through
 * popups built once in initView, and those popups read mCurrentOrderId, which the click stores
 * first. A successful delete, cancel or extend, a result code 0 from the detail screen, and a
 * RefreshDataEvent all reset currentPage to 1 and reload, which clears the list and rebuilds it.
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

/**
 * 待评论订单
 */

public class CommentFragment extends LazyBaseFragment {

    /**
     * Renders mAdapterList, so every change to that list must be followed by a notify call, as
     * setData does.
     */
    private OrderAdapter mOrderAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * The 1-based page the next getOrderList call requests. It goes up only after a successful
     * non-null page and is reset to 1 wherever the list must be rebuilt.
     */
    private int currentPage = 1;
    private LinearLayout emptyView;
    /**
     * Holds head, content and foot beans mixed in display order, and is shared by reference with
     * the adapter.
     */
    private List<Object> mAdapterList = new ArrayList<>();

    private MessageBox mMessageBox;
    private MessageBox1 mMessageBox1;
    private PickerPop mBankPickPop;
    private Context mContext;
    private List<String> mReasonList = new ArrayList<>();
    /**
     * Written by the foot-button click before any popup opens. The delete, extend and
     * reason-picker listeners read it later to know which order to act on.
     */
    private int mCurrentOrderId;

    private boolean isMore = true;

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_all_orders;
    }

    @Override
    protected void initView(View rootView) {
        // mContext must be set before the adapter and the popups below are created, because all of
        // them take it.
        mContext = getActivity();
        mRecyclerView = rootView.findViewById(R.id.rv_order_list);
        mSmartRefreshLayout = rootView.findViewById(R.id.sr_order_list);
        emptyView = rootView.findViewById(R.id.lin_empty);

        mOrderAdapter = new OrderAdapter(mContext, mAdapterList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mRecyclerView.setAdapter(mOrderAdapter);

        initDelete();
        // The reason list is filled before the picker is created with it in initReasonListDialog,
        // so these two calls must stay in this order.
        initReasonList();
        initReasonListDialog();


    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initAction() {
        mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Uses currentPage as the last successful load left it, so this requests the page
                // after the ones already shown. The spinner closes when the request ends.
                getOrderList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always asks for page 1 again, so the success handler clears the old
                // rows instead of appending to them.
                currentPage = 1;
                getOrderList();
                // Ends the refresh animation as soon as the request is started, not when it
                // returns.
                refreshlayout.finishRefresh();
            }
        });

        mOrderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                //商品列表
                OrderContentBean contentBean = (OrderContentBean) mAdapterList.get(pos);
                // The cast above needs pos to point at an OrderContentBean. A head or foot
                // position would throw ClassCastException.
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("orderId", contentBean.getOrderId());
                intent.putExtras(bundle);
                // Starts the detail screen for a result, so onActivityResult can reload the list
                // when it returns.
                startActivityForResult(intent,0);
            }
        });

        mOrderAdapter.setOnFootButtonClickListener(new OrderAdapter.FootButtonListener() {
            @Override
            public void onFootClick(int buttonStatus, int orderId, OrderFootBean orderFootBean) {
                // Stored before branching because the popups opened in cases 0–2 and the password
                // callback in case 4 read the field, not this parameter.
                mCurrentOrderId = orderId;
                if (buttonStatus == 0) {
                    // Case 0 asks for delete confirmation; the OK button then calls deleteOrder.
                    // Case 1 opens the cancel-reason picker, and case 2 asks to confirm an
                    // extension.
                    mMessageBox.show(null, getActivity().getWindow().getDecorView());
                } else if (buttonStatus == 1) {
                    mBankPickPop.show(null, getActivity().getWindow().getDecorView());
                } else if (buttonStatus == 2) {
                    mMessageBox1.show(null, getActivity().getWindow().getDecorView());
                } else if (buttonStatus == 3) {
                    Intent intent = new Intent(getActivity(), LogisticsActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                } else if (buttonStatus == 4) {
                    // Case 4 collects the pay password and confirms receipt. The callback reads
                    // mCurrentOrderId when OK is pressed, so a later foot click before then would
                    // change the target order.
                    PayPasswordDialog payDialog = new PayPasswordDialog(getActivity(), R.style.mydialog);
                    payDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                        @Override
                        public void doConfirm(String paypassword) {
                            payDialog.dismiss();
                            // The password is passed through CommonUtil.encodeByRsa, and
                            // confirmget only receives that encoded form.
                            confirmget(mCurrentOrderId, CommonUtil.encodeByRsa(paypassword));
                        }

                    });
                    payDialog.show();
                } else if (buttonStatus == 5) {
                    // Case 5 opens the evaluation screen for the order with dealType 3.
                    Intent intent = new Intent(mContext, EvalutionActivity.class);
                    intent.putExtra("orderId", mCurrentOrderId);
                    intent.putExtra("dealType", 3);
                    startActivity(intent);

                } else if (buttonStatus == 6) {
                    // Case 6 shows the pay dialog with the foot's amount (filled from the order's
                    // discountAmount in setData) and its available amount. Every pay choice only
                    // shows a toast here.
                    new PayDialog(mContext)
                            .setData(orderFootBean.getAmount(), orderFootBean.getAvailableAmount())
                            .setListener(new PayDialog.OnPayClickListener() {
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


    @Override
    public void fetchData() {
        // The first load uses currentPage as it stands, which is 1 until a page has loaded.
        getOrderList();
    }



    private void getOrderList() {

        // Passes the fixed value 4 and the session's uuid and sessionId together with currentPage
        // and the app-wide page size.
        RetrofitFactory.getFactory().createService()
                .getOrderList(4, UserStatus.getUuid(), UserStatus.getSessionId(), currentPage, FruitsEStoreApplication.mPageSize)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mSmartRefreshLayout.finishLoadmore())
                .subscribe(new BaseObserver<OrderListBean>() {
                    @Override
                    public void onSuccess(OrderListBean orderListBean) {
                        // A null item list leaves the rows, the load-more flag and currentPage
                        // unchanged.
                        if (orderListBean.getData().getItem() != null) {
                            if (currentPage == 1) {
                                mAdapterList.clear();
                            }
                            // Load-more stays on only while more pages exist. For example, with
                            // pageCount 3, loading page 1 keeps it on and moves currentPage to 2,
                            // while loading page 3 turns it off.
                            mSmartRefreshLayout.setEnableLoadmore(orderListBean.getData().getPageCount() <= currentPage ? false : true);
                            setData(orderListBean);
                            currentPage++;
                        }
                    }
                });
    }

    private void setData(OrderListBean itemBean) {

        // Appends to mAdapterList rather than replacing it; getOrderList clears the list
        // beforehand when loading page 1.
        for (int i = 0; i < itemBean.getData().getItem().size(); i++) {
            OrderListBean.DataBean.ItemBean itemsBean = itemBean.getData().getItem().get(i);

            //订单号
            OrderHeadBean orderHeadBean = new OrderHeadBean();
            orderHeadBean.setOrderId(itemsBean.getId());
            orderHeadBean.setOrderNo(itemsBean.getOrderNo());
            orderHeadBean.setStatus(itemsBean.getStatus());
            mAdapterList.add(orderHeadBean);
            //订单内容
            for (int j = 0; j < itemsBean.getGoodsItems().size(); j++) {
                OrderContentBean orderContentBean = new OrderContentBean();
                orderContentBean.setOrderId(itemsBean.getId());
                orderContentBean.setGoodsItemsBean(itemsBean.getGoodsItems().get(j));
                mAdapterList.add(orderContentBean);
            }
            //订单脚布局
            OrderFootBean orderFootBean = new OrderFootBean();
            List<OrderListBean.DataBean.ItemBean.GoodsItemsBean> goodsItemsBeans = itemsBean.getGoodsItems();
            int number = 0;
            // Sums the quantities of all goods in the order. For example, items with numbers 3 and
            // 1 give a foot count of 4, and the order takes six rows: head, two items and foot.
            for (int n = 0; n < goodsItemsBeans.size(); n++) {
                int goodsNumber = goodsItemsBeans.get(n).getNumber();
                number = number + goodsNumber;
            }
            orderFootBean.setNumber(number);
            orderFootBean.setPayAmout(itemsBean.getPayAmount());
            // The foot's amount comes from discountAmount. The pay dialog in case 6 shows this
            // value.
            orderFootBean.setAmount(itemsBean.getDiscountAmount());
            orderFootBean.setOrderId(itemsBean.getId());
            orderFootBean.setStatus(itemsBean.getStatus());
            orderFootBean.setFreight(itemsBean.getPostage());
            orderFootBean.setAvailableAmount(itemsBean.getAvailableAmount());
            orderFootBean.setIsExtend(itemsBean.getIsExtend());
            orderFootBean.setIsComment(itemsBean.getIsComment());
            mAdapterList.add(orderFootBean);
        }
        // The empty view depends on the whole list after the append, so a later page with no
        // orders still shows the earlier rows.
        if(mAdapterList.size() == 0){
            emptyView.setVisibility(View.VISIBLE);
        }else {
            emptyView.setVisibility(View.GONE);
        }
        mOrderAdapter.notifyDataSetChanged();
    }

    private void initDelete() {
        // Built once and reused. The OK button deletes whatever order mCurrentOrderId names when
        // it is pressed.
        mMessageBox = new MessageBox(mContext)
                .setTitleContent("确定删除订单?")
                .setCancelButtonContent("取消")
                .setOKButtonContent("确定");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String content) {
                deleteOrder(mCurrentOrderId);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });

        // The extension confirmation. On OK it calls extendOrder for the current order.
        mMessageBox1 = new MessageBox1(mContext)
                .setTitleContent("确定要延长时间吗?")
                .setDisplayContent("每笔订单只能延迟一次哦")
                .setCancelButtonContent("取消")
                .setOKButtonContent("确定");
        mMessageBox1.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String content) {
                extendOrder(mCurrentOrderId);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });
    }


    private void initReasonList() {
        // The order of this list fixes the reason ids sent to the server, because the picker sends
        // each entry's 1-based position.
        mReasonList.add("我不想买了");
        mReasonList.add("信息填写错误,重新下单");
        mReasonList.add("卖家缺货");
        mReasonList.add("同城见面交易");
    }

    private void initReasonListDialog() {
        mBankPickPop = new PickerPop(mContext, null, mReasonList);
        mBankPickPop.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String content) {
                // Finds the chosen text and sends its position plus one as the reasonId; for
                // example, the third entry sends 3. Text that matches no entry sends nothing.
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

    /**
     * 删除订单
     */
    private void deleteOrder(int orderId) {
        // The loading view is dismissed on both the success and the failure path below.
        showLoadingView();
        RetrofitFactory.getFactory()
                .createService()
                .deleteOrder(orderId, UserStatus.getUuid(), UserStatus.getSessionId()
                )
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dissmissLoadingView();

                        ToastUtils.show(getActivity(), "删除订单成功");
                        // Resets to page 1 so the reload clears the list and the deleted order's
                        // rows disappear.
                        currentPage = 1;
                        getOrderList();

                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });
    }

    /**
     * 取消订单
     */
    private void cancelOrder(int orderId, int reasonId) {
        showLoadingView();
        RetrofitFactory.getFactory()
                .createService()
                .cancelOrder(orderId, reasonId, UserStatus.getUuid(), UserStatus.getSessionId()
                )
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        // Shows the server's own message, unlike delete and extend, which show
                        // fixed texts.
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), baseInfo.getMessage());
                        currentPage = 1;
                        getOrderList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });
    }

    /**
     * 交易收货
     */
    private void confirmget(int orderId, String payPassword) {
        showLoadingView();
        RetrofitFactory.getFactory()
                .createService()
                .confirmGet(orderId, payPassword, UserStatus.getUuid(), UserStatus.getSessionId()
                )
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dissmissLoadingView();
                        // After a confirmed receipt this opens the transaction details with
                        // dealType 2 and does not reload the list.
                        Intent intent = new Intent(mContext, TransactionDetailsActivity.class);
                        // Uses the orderId this request was made for, not the shared field.
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dealType", 2);
                        startActivity(intent);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });
    }

    /**
     * 交易延长
     */
    private void extendOrder(int orderId) {
        showLoadingView();
        RetrofitFactory.getFactory()
                .createService()
                .extend(orderId, UserStatus.getUuid(), UserStatus.getSessionId()
                )
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), "订单延长收货成功");
                        // Reloads from page 1 so the extended order's rows show their new state.
                        currentPage = 1;
                        getOrderList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();
                        ToastUtils.show(getActivity(), e.getMessage());
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0 is Activity.RESULT_CANCELED, so returning from the detail screen without a result set
        // reloads the list from page 1.
        if(resultCode == 0){
            currentPage = 1;
            getOrderList();
        }
    }

    /**
     * Delivered on the main thread, so the reload and the list changes happen on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {

        // The page is reset so page 1 replaces the existing rows.
        currentPage = 1;
        getOrderList();

    }

}
