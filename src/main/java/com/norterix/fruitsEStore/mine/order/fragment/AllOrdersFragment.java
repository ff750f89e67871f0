/*
 * Shows the user's orders as one flat RecyclerView list, loaded from the server page by page. Each
 * order becomes a head row, then one content row per goods item, then a foot row. fetchData loads
 * account info and the first page. Pull-to-refresh, a successful delete, cancel or extend, an
 * activity result of 0 and a RefreshDataEvent all set currentPage back to 1 and reload. A
 * foot-button click stores its order id in mCurrentOrderId before it opens a dialog, and the
 * dialog callbacks read that field. initAction attaches listeners to the adapter and dialogs that
 * initView creates.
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

public class AllOrdersFragment extends LazyBaseFragment {
	
	
	private LinearLayout emptyView;
	private RecyclerView mRecyclerView;
	private OrderAdapter mOrderAdapter;
	/**
	 * Mixed list of OrderHeadBean, OrderContentBean and OrderFootBean entries in display order.
	 * The adapter gets this same instance both at construction and in setData.
	 */
	private List<Object> mAdapterList = new ArrayList<>();
	private SmartRefreshLayout mSmartRefreshLayout;
	/**
	 * The next page to request. Each successful load that has a non-null item list moves it
	 * forward by one.
	 */
	private int currentPage = 1;
	private MessageBox mMessageBox;
	private Context mContext;
	/**
	 * Set on every foot-button click. The delete, extend, cancel and confirm-receipt dialogs read
	 * it when the user confirms, not when the dialog is built.
	 */
	private int mCurrentOrderId;
	private PayPasswordDialog mPayPasswordDialog;
	private MessageBox1 mMessageBox1;
	private PickerPop mBankPickPop;
	/**
	 * The position of each reason decides the code sent to the server, so reordering this list
	 * changes what each choice means.
	 */
	private List<String > mReasonList = new ArrayList<>();
	/**
	 * Stays null until getInfo succeeds. The pay branch needs it for the account balance.
	 */
	private MyInformationBean mMyInformationBean;

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void fetchData() {
		// The two requests run on their own, so the info response may arrive before or after the
		// orders.
		getInfo();
		getOrderList();
	}

	/**
	 * Builds the delete and extend confirmation dialogs once. Both act on whatever mCurrentOrderId
	 * holds when the user taps OK.
	 */
	private void initDelete() {
		mMessageBox = new MessageBox(mContext).setTitleContent("确定删除订单?").setCancelButtonContent("取消").setOKButtonContent("确定");
		mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
			@Override
			public String onSelected(String s) {
				deleteOrder(mCurrentOrderId);
				return null;
			}

			@Override
			public void onCancel() {

			}
		});
		
		mMessageBox1 = new MessageBox1(mContext).setTitleContent("确定要延长时间吗?").setDisplayContent("每笔订单只能延迟一次哦").setCancelButtonContent("取消").setOKButtonContent("确定");
		mMessageBox1.setListener(new BasePop.OnPopSelectedListener() {
			@Override
			public String onSelected(String s) {
				extendOrder(mCurrentOrderId);
				return null;
			}

			@Override
			public void onCancel() {

			}
		});

	}

	/**
	 * With these four entries the reason codes run from 1 to 4.
	 */
	private void initReasonList(){
		mReasonList.add("我不想买了");
		mReasonList.add("信息填写错误,重新下单");
		mReasonList.add("卖家缺货");
		mReasonList.add("同城见面交易");
	}

	private void initReasonListDialog(){
		// The picker is built from mReasonList, so initReasonList must fill the list before this
		// runs, as initView does.
		mBankPickPop = new PickerPop(mContext, null,mReasonList);
		mBankPickPop.setListener(new BasePop.OnPopSelectedListener() {
			@Override
			public String onSelected(String s) {
				// reason codes sent to the server start at 1
				for (int i=0;i<mReasonList.size();i++){
					// The match is by exact text. For example, the third entry (index 2) is sent
					// as reason 3, and a string that matches no entry sends nothing.
					if (mReasonList.get(i).equals(s)){
						cancelOrder(mCurrentOrderId,i+1);
						return null;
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
	protected void initView(View rootView) {
		// mContext must be set before the dialogs and the adapter are built, since each of them
		// takes it.
		mContext = getActivity();
		emptyView = (LinearLayout) rootView.findViewById(R.id.lin_empty);
		mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_order_list);
		mSmartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.sr_order_list);
		// The adapter shares mAdapterList, so changes made to the list are what the adapter shows.
		mOrderAdapter = new OrderAdapter(mContext,mAdapterList);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		mRecyclerView.setAdapter(mOrderAdapter);
		initDelete();
		initReasonList();
		initReasonListDialog();
	}

	@Override
	protected int getInflaterLayoutId() {
		return R.layout.fragment_all_orders;
	}
	
	@Override
	protected void initAction() {
		mSmartRefreshLayout.setOnRefreshLoadmoreListener(new OnRefreshLoadmoreListener() {
			@Override
			public void onLoadmore(RefreshLayout refreshlayout) {
				// This asks for currentPage, which the last successful load already moved forward.
				// The spinner closes when the request ends.
				getOrderList();
			}

			@Override
			public void onRefresh(RefreshLayout refreshlayout) {
				// Starting again from page 1 makes getOrderList clear the list before adding the
				// new page.
				currentPage = 1;
				getOrderList();
				// Closes the refresh header right away instead of waiting for the response.
				refreshlayout.finishRefresh();
			}
		});
		
		mOrderAdapter.setOnItemClickListener(new OrderAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The clicked entry is cast to OrderContentBean, so this handler expects to be
				// called for goods rows.
				OrderContentBean orderContentBean = (OrderContentBean) mAdapterList.get(position);
				Intent intent = new Intent(getActivity(),OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("orderId",orderContentBean.getOrderId());
				intent.putExtras(bundle);
				// Request code 0. onActivityResult reloads the list whenever the returned result
				// code is 0.
				startActivityForResult(intent,0);
			}
		});
		
		mOrderAdapter.setOnFootButtonClickListener(new OrderAdapter.FootButtonListener() {
			@Override
			public void onFootClick(int typeCode, int orderId, OrderFootBean orderFootBean) {
				// Stored before branching so the dialogs opened below act on this order.
				mCurrentOrderId = orderId;
				// Type codes 0 to 6 pick delete, cancel, extend, logistics, confirm receipt,
				// review and pay. Any other value does nothing.
				if (typeCode==0){
					//删除
					mMessageBox.show(null,getActivity().getWindow().getDecorView());
				}else if (typeCode==1){
					//取消订单
					mBankPickPop.show(null,getActivity().getWindow().getDecorView());
				}else if (typeCode==2){
					//延长收货
					mMessageBox1.show(null,getActivity().getWindow().getDecorView());
				}else if (typeCode==3){
					//查询物流
					Intent intent = new Intent(getActivity(),LogisticsActivity.class);
					intent.putExtra("orderId",orderId);
					startActivity(intent);
				}else if (typeCode==4){
					//确认收货
					mPayPasswordDialog = new PayPasswordDialog(getActivity(), R.style.mydialog);
					mPayPasswordDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
						@Override
						public void doConfirm(String s) {
							// The typed password is passed through encodeByRsa before it is sent.
							confirmget(mCurrentOrderId,CommonUtil.encodeByRsa(s));
						}
					});
					mPayPasswordDialog.show();
				}else if (typeCode==5){
					//立即评价
					Intent intent = new Intent(mContext,EvalutionActivity.class);
					intent.putExtra("orderId",mCurrentOrderId);
					intent.putExtra("dealType",3);
					startActivity(intent);
				}else if (typeCode==6){
					//去支付
					if (mMyInformationBean==null){
						getInfo();
						return;
					}
					// The dialog shows this order's pay amount next to the cached balance.
					new PayDialog(mContext).setData(orderFootBean.getPayAmout(),mMyInformationBean.getData().getBalanceAmount()).setListener(new PayDialog.OnPayClickListener() {
						@Override
						public void onPayClick(int code) {
							// Code 0 means no payment method was chosen.
							if (code==0){
								ToastUtils.show(getActivity(),"您还没选择支付方式哦!");
							}else if (code==1){
								// Balance payment opens only when the balance covers the amount.
								// For example, a balance of 50 against 30 shows the password
								// dialog, while 20 against 30 shows the top-up toast.
								if (mMyInformationBean.getData().getBalanceAmount()>=orderFootBean.getPayAmout()){
									//弹出输入密码框
									mPayPasswordDialog = new PayPasswordDialog(mContext, R.style.DialogTheme);
									mPayPasswordDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
										@Override
										public void doConfirm(String s) {
											// Uses the orderId passed into this click, not
											// mCurrentOrderId.
											balancePayment(orderId,CommonUtil.encodeByRsa(s));
										}
									});
									//设置忘记密码监听
									mPayPasswordDialog.setForgetClick(new PayPasswordDialog.ForgetClick() {
										@Override
										public void onForget() {
											Intent intent = new Intent(mContext, ForgetPayPasswordActivity.class);
											intent.putExtra("phone",UserStatus.getPhone());
											// Request code 9. When it comes back with result code
											// 2, onActivityResult opens the set-password screen.
											startActivityForResult(intent,9);
										}
									});
									mPayPasswordDialog.show();
								}else{
									ToastUtils.show(getActivity(),"余额不足,请先充值");
								}
							}else if (code==2){
								ToastUtils.show(getActivity(),"支付宝支付!");
							}else if (code==3){
								ToastUtils.show(getActivity(),"微信支付!");
							}else if (code==4){
								ToastUtils.show(getActivity(),"快捷支付!");
								// Opens transaction details with dealType 1 without sending any
								// payment request.
								Intent intent = new Intent(mContext,TransactionDetailsActivity.class);
								intent.putExtra("orderId",mCurrentOrderId);
								intent.putExtra("dealType",1);
								startActivity(intent);
							}
						}
					}).show();
				}
			}
		});
	}
	
	/**
	 * On success it opens transaction details with dealType 1 and closes the host activity. On
	 * failure it clears the entered digits so the user can retry.
	 */
	private void balancePayment(int orderId,String password){
		RetrofitFactory.getFactory().createService().balancePayment(UserStatus.getUuid(),UserStatus.getSessionId(),orderId+"",password).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BanlancePayBean>() {
			@Override
			public void onSuccess(BanlancePayBean returnModel) {
				Intent intent = new Intent(getActivity(),TransactionDetailsActivity.class);
				intent.putExtra("orderId",orderId);
				intent.putExtra("dealType",1);
				startActivity(intent);
				getActivity().finish();
			}
			
			@Override
			public void onFail(ApiException e) {
				mPayPasswordDialog.deleteAll();
			}
		});
	}
	
	/**
	 * Caches the account info that the pay branch needs. Unlike the other requests, this observer
	 * is given the activity, and failures go to BaseObserver's own handling.
	 */
	private void getInfo(){
		RetrofitFactory.getFactory().createService().getMyInformation(UserStatus.getSessionId(),UserStatus.getUuid()).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<MyInformationBean>(getActivity()) {
			@Override
			public void onSuccess(MyInformationBean returnModel) {
				mMyInformationBean = returnModel;
			}
			
			@Override
			public void onFail(ApiException e) {
				super.onFail(e);
			}
		});
	}
	
	private void getOrderList(){
		// The doFinally step runs on success and on failure alike.
		RetrofitFactory.getFactory().createService().getOrderList(0,UserStatus.getUuid(),UserStatus.getSessionId(),currentPage, FruitsEStoreApplication.mPageSize).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doFinally(() -> mSmartRefreshLayout.finishLoadmore()).subscribe(new BaseObserver<OrderListBean>() {
			@Override
			public void onSuccess(OrderListBean returnModel) {
				// A null item list leaves both the list and currentPage unchanged.
				if ((returnModel.getData().getItem()!=null)){
					// On page 1 the old rows are cleared first, so a reload replaces the list
					// instead of adding to it.
					if (currentPage==1){
						mAdapterList.clear();
					}
					// Load-more stays on only while more pages remain. For example, with a
					// pageCount of 3 it is switched off once page 3 has loaded.
					mSmartRefreshLayout.setEnableLoadmore((returnModel.getData().getPageCount()>currentPage));
					setData(returnModel);
					// Moved forward only after the rows are added, so the next load-more asks for
					// the following page.
					currentPage++;
				}
			}
		});
	}
	
	/**
	 * Turns each order into rows. An order with 2 goods items adds 4 entries: a head, two content
	 * rows and a foot. It then shows either the list or the empty view.
	 */
	private void setData(OrderListBean returnModel){
		for (int i = 0; i < returnModel.getData().getItem().size(); i++) {
			OrderListBean.DataBean.ItemBean itemBean = returnModel.getData().getItem().get(i);
			OrderHeadBean orderHeadBean = new OrderHeadBean();
			orderHeadBean.setOrderId(itemBean.getId());
			orderHeadBean.setOrderNo(itemBean.getOrderNo());
			orderHeadBean.setStatus(itemBean.getStatus());
			mAdapterList.add(orderHeadBean);
			
			for (int i1 = 0; i1 < itemBean.getGoodsItems().size(); i1++) {
				OrderContentBean orderContentBean = new OrderContentBean();
				// Each goods row carries its order id so that the item click can open the order
				// detail.
				orderContentBean.setOrderId(itemBean.getId());
				orderContentBean.setGoodsItemsBean(itemBean.getGoodsItems().get(i1));
				mAdapterList.add(orderContentBean);
			}
			
			OrderFootBean orderFootBean = new OrderFootBean();
			
			List<OrderListBean.DataBean.ItemBean.GoodsItemsBean> goodsItems = itemBean.getGoodsItems();
			
			// Sums the quantities of all goods items. For example, quantities of 2 and 3 give a
			// foot count of 5.
			int number = 0;

			for (int i1 = 0; i1 < goodsItems.size(); i1++) {
				number = number + goodsItems.get(i1).getNumber() ;
			}
			orderFootBean.setNumber(number);
			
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
		
		// Checks the whole accumulated list, not just this page, so the empty view appears only
		// when there are no orders at all.
		if (mAdapterList.size()==0){
			emptyView.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		}else{
			emptyView.setVisibility(View.GONE);
			mRecyclerView.setVisibility(View.VISIBLE);
			// Passes the same mAdapterList instance back to the adapter.
			mOrderAdapter.setNewData(mAdapterList);
		}
	}

	@Override
	protected void initData() {

	}

	private void deleteOrder(int orderId){
		// The loading view is dismissed in both the success and the failure callbacks.
		showLoadingView();
		RetrofitFactory.getFactory().createService().deleteOrder(orderId,UserStatus.getUuid(),UserStatus.getSessionId()).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseInfo>() {
			@Override
			public void onSuccess(BaseInfo returnModel) {
				dissmissLoadingView();
				ToastUtils.show(getActivity(),"删除订单成功");
				currentPage = 1;
				// Reloads from page 1 so the deleted order disappears.
				getOrderList();
			}

			@Override
			public void onFail(ApiException e) {
				dissmissLoadingView();
			}
		});
	}
	
	private void cancelOrder(int orderId,int reason){
		showLoadingView();
		RetrofitFactory.getFactory().createService().cancelOrder(orderId,reason,UserStatus.getUuid(),UserStatus.getSessionId()).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseInfo>() {
			@Override
			public void onSuccess(BaseInfo returnModel) {
				dissmissLoadingView();
				// Shows the message from the server instead of fixed text.
				ToastUtils.show(getActivity(),returnModel.getMessage());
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
	 * Sends the encoded password with the order id. On success it closes the password dialog and
	 * opens transaction details with dealType 2. On failure it clears the entered digits.
	 */
	private void confirmget(int orderId,String payPassword){
		showLoadingView();
		RetrofitFactory.getFactory().createService().confirmGet(orderId,payPassword,UserStatus.getUuid(),UserStatus.getSessionId()).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseInfo>() {
			@Override
			public void onSuccess(BaseInfo returnModel) {
				dissmissLoadingView();
				mPayPasswordDialog.dismiss();
				Intent intent = new Intent(mContext,TransactionDetailsActivity.class);
				intent.putExtra("orderId",orderId);
				intent.putExtra("dealType",2);
				startActivity(intent);
			}

			@Override
			public void onFail(ApiException e) {
				dissmissLoadingView();
				mPayPasswordDialog.deleteAll();
			}
		});
	}
	
	private void extendOrder(int orderId){
		showLoadingView();
		// On success it reloads from page 1 so the order shows its new state.
		RetrofitFactory.getFactory().createService().extend(orderId,UserStatus.getUuid(),UserStatus.getSessionId()).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseInfo>() {
			@Override
			public void onSuccess(BaseInfo returnModel) {
				dissmissLoadingView();
				ToastUtils.show(getActivity(),"订单延长收货成功");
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
		// The branches are checked in order. A password reset (request 9, result 2) opens the
		// password screen. That screen's return (request 1, result 1) clears the old input. Any
		// other return with result code 0, which is Activity.RESULT_CANCELED, reloads the list.
		if (requestCode==9&&resultCode==2){
			//弹出修改密码的页面
			Intent intent = new Intent(mContext,SetOrChangePayPasswordActivity.class);
			intent.putExtra("isSet",false);
			intent.putExtra("isForget",true);
			// Request code 1, which the next branch handles when the result is 1.
			startActivityForResult(intent,1);
		}else if (requestCode==1&&resultCode==1){
			if (mPayPasswordDialog!=null){
				mPayPasswordDialog.deleteAll();
			}
		}else if (resultCode==0){
			currentPage = 1;
			getOrderList();
		}
	}

	/**
	 * Runs on the main thread. currentPage is reset here, so the list reloads from page 1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void messageEventBus(RefreshDataEvent event) {
		currentPage = 1;
		// Also refreshes the account info so the pay dialog shows a current balance.
		getInfo();
		getOrderList();
	}
	
}
