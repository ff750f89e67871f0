/*
 * Shows an order confirmation screen for goods from the shopping cart or from a single product,
 * then places the order and takes payment. initData reads the intent extras and calls getInfo, and
 * each onResume reloads the address list, picks one address and calls getPostAge to set mTotal and
 * the amount shown. The settle button waits for a loaded freight result, then calls orderBuy or
 * buyNow, and checkOrder polls the returned order number each second until the server reports the
 * order created. orderIsCreated then opens PayDialog, which leads to balancePayment, otherPay or
 * the order list. The flags mFreightLoaded, mOrderStatusFromService and mOrderIsCreated, with
 * mMyInformationBean, let these asynchronous callbacks pick up where the others left off.
 */
package com.norterix.fruitsEStore.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.AddressListBean;
import com.norterix.fruitsEStore.data.BanlancePayBean;
import com.norterix.fruitsEStore.data.BuyImmediatelyConfirmOrderBean;
import com.norterix.fruitsEStore.data.FreightBean;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.event.RefreshPaymentEvent;
import com.norterix.fruitsEStore.event.RefreshShopCarDataEvent;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.AddAddressActivity;
import com.norterix.fruitsEStore.mine.ForgetPayPasswordActivity;
import com.norterix.fruitsEStore.mine.SelectShippingAddressActivity;
import com.norterix.fruitsEStore.mine.SetOrChangePayPasswordActivity;
import com.norterix.fruitsEStore.mine.order.MyOrderActivity;
import com.norterix.fruitsEStore.mine.order.TransactionDetailsActivity;
import com.norterix.fruitsEStore.shoppingcart.adapter.OrderInitListAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.PayDialog;
import com.norterix.fruitsEStore.widget.PayPasswordDialog;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.WrapContentListView;
import com.norterix.fruitsEStore.widget.viewbigimage.SelectInvoiceDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as its own click listener for the invoice layout and for the save and close views of the
 * invoice dialog; every other listener is an anonymous class set in initAction.
 */
public class ConfirmOrderActivity extends ColoredStatusBarActivity implements View.OnClickListener {
    private TitleView mTitleView;
    private LinearLayout mFlowerLL;
    private TextView mFlowerText;
    private ImageView mFlowerSelectIv;
    private WrapContentListView mProductListView; //商品信息列表

    private LinearLayout mLlHave;//已使用收货地址布局
    private LinearLayout mLlNo; //未使用收货地址布局

    private TextView mTvName; //姓名
    private TextView mTvPhone; //手机号
    private TextView mTvAddress; //地址
    private LinearLayout mLlChose; //选择收货地址按钮

    private TextView mTvPostAge; //邮费显示

    private EditText mEditContent; //备注内容
    private LinearLayout mLlSelect; //选择发票按钮
    private ImageView mIvSelect; //发票选择图标
    private LinearLayout mLlFapiao; //填写发票布局
    private TextView mTvMoney; //实付款
    private LinearLayout mLlRelease; //结算按钮
    private LinearLayout mLlFlowerSelect; //种树宝抵扣选择按钮

    private SelectInvoiceDialog mSelectInvoiceDialog;  //发票对话框
    private Context mContext;
    private EditText mEtInvoice;  //填写发票抬头
    private EditText mEtInvoiceNumber; //填写发票号码
    private TextView mTvSave; //保存按钮
    private ImageView mIvClose; //关闭选择发票对话框
    private String mOrderNo;//订单编号
    /**
     * Starts true and is cleared on the first dialog opening, so only later openings prefill the
     * saved invoice text.
     */
    private boolean isFirst = true;

    /**
     * Toggled by mLlSelect; when false the invoice layout ignores clicks, and orderBuy and buyNow
     * turn it into taxType 2 (true) or 1 (false).
     */
    private boolean isNeedFaPiao = false; //是否需要发票
    private String mContent = ""; //备注内容
    private String total = "";

    private List<InitOrderBean2> mGoodsItemList = new ArrayList<>();
    /**
     * Stays 0 until an address list with at least one entry loads; it is sent as a string to the
     * freight and order calls.
     */
    private int addressId = 0;
    /**
     * Read from the "goodsItems" extra and sent unchanged to the freight request and to buyNow.
     */
    private String mGoodsItems; //商品ITEMS 详情

    /**
     * True means redFlowerMoneyCount is taken off the shown amount and sent as redFlowerTotal;
     * initData sets it to true whenever the deduction row is shown.
     */
    private boolean isSelectFlower = false;

    private OrderInitListAdapter mOrderInitListAdapter;//商品信息列表Adapter
    /**
     * Replaced in initData by the list from the "listobj" extra.
     */
    private List<BuyImmediatelyConfirmOrderBean.DataBean.ItemBean> mList = new ArrayList<>();//所有商品列表
    private Map<String, Integer> mGoodeMap = new HashMap<>();

    /**
     * Read from the "cartIds" extra and used only by orderBuy.
     */
    private String mCartIds;//购物车列表(购物车列表传参)
    /**
     * Only the value "shopCart" sends the order through orderBuy; any other value, null included,
     * goes to buyNow.
     */
    private String mJumpType;//跳转类型
    /**
     * Shown as given, with no "¥" prefix, when the user has no saved address.
     */
    private String mNoAddressTotal;//无地址时实付款
    /**
     * Set only by the dialog's save button and sent with every order, empty or not.
     */
    private String mInvoice = ""; //发票
    private String mInvoiceNumber = ""; //发票号码
    /**
     * Replaced on each address load; its size decides whether the settle button may place an
     * order.
     */
    private List<AddressListBean.DataBean.AddrListBean> mAddrList = new ArrayList<>();
    /**
     * Index into mAddrList; onActivityResult sets it from the address picker, and getAddressList
     * resets it to 0 when it is out of range.
     */
    private int position = 0;
    /**
     * A new dialog is made for each balance payment; it is also cleared after a failed payment and
     * after a password reset.
     */
    private PayPasswordDialog mPayPasswordDialog;

    /**
     * Null until getInfo succeeds; orderIsCreated needs it for the balance and waits for it.
     */
    private MyInformationBean mMyInformationBean;
    /**
     * Holds the last polling result; orderIsCreated reads the order id and the total fee from it.
     */
    private CheckOrderBean mCheckOrderBean;
    /**
     * String form of the deduction sent with the order, or "0" when the deduction is not selected.
     */
    private String redFlowerTotal;
    /**
     * 2 with an invoice and 1 without, sent as a string with the order.
     */
    private int taxType;
    /**
     * Subtracted from mTotal only for display; the order sends mTotal and this amount as separate
     * values.
     */
    private double redFlowerMoneyCount;
    /**
     * Only shown in the deduction text, never used in any amount.
     */
    private double redFlowerNumber;
    /**
     * Server total from the freight call, sent as the order total before any deduction.
     */
    private double mTotal;
    /**
     * Cleared at the start of each freight request and set only on success, so the settle button
     * never orders with a stale or missing total.
     */
    private boolean mFreightLoaded;

    /**
     * Set by checkOrder; getInfo's callback and canleHttp use it to carry on with the payment
     * dialog once the order exists.
     */
    private boolean mOrderStatusFromService;
    /**
     * Set by orderIsCreated so that the later paths do not open the pay dialog twice.
     */
    private boolean mOrderIsCreated;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    protected void initView() {
        mContext = this;

        mTitleView = findViewById(R.id.title_confirm_order);

        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitle("确认订单");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mLlFlowerSelect = findViewById(R.id.ll_flower_select);
        mProductListView = findViewById(R.id.wlv_shopping);
        mLlHave = findViewById(R.id.ll_have_address); //已添加收货地址
        mLlNo = findViewById(R.id.ll_no_address);  //未添加收货地址

        mTvName = findViewById(R.id.tv_name);  //姓名
        mTvPhone = findViewById(R.id.tv_phone);  //手机号
        mTvAddress = findViewById(R.id.tv_address);  //收货地址
        mLlChose = findViewById(R.id.ll_chose_address);  //选择收货地址

        mTvPostAge = findViewById(R.id.tv_postAge);  //邮费

        mEditContent = findViewById(R.id.edit_content);  //商品备注
        mLlSelect = findViewById(R.id.ll_select);  //选择发票
        mIvSelect = findViewById(R.id.iv_select);
        mLlFapiao = findViewById(R.id.ll_fapiao);  //填写发票

        mTvMoney = findViewById(R.id.tv_money);  //实付金额

        mLlRelease = findViewById(R.id.ll_jiesuan);  //结算按钮

        mLlFlowerSelect = findViewById(R.id.ll_flower_select);
        mFlowerLL = findViewById(R.id.ll_flower);
        mFlowerText = findViewById(R.id.tv_flower);
        mFlowerSelectIv = findViewById(R.id.iv_flower_select);

        // Only the invoice layout uses the activity's onClick here; the dialog's views are wired
        // each time the dialog opens.
        mLlFapiao.setOnClickListener(this);
    }

    @Override
    protected void initAction() {
        mLlChose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { //选择收货地址
                Intent intent = new Intent(ConfirmOrderActivity.this, SelectShippingAddressActivity.class);
                intent.putExtra("isFromOrder", true);
                // Request code 65 matches the onActivityResult branch that reads the chosen
                // "position".
                startActivityForResult(intent, 65);
            }
        });
        mLlNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ConfirmOrderActivity.this, AddAddressActivity.class);
                intent.putExtra("isFromOrder", true);
                // Request code 66 has an empty result branch; the new address appears because
                // onResume reloads the list.
                startActivityForResult(intent, 66);
            }
        });
        mLlFlowerSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Changes only the flag, the icon and the shown amount. Example: mTotal 100 and
                // redFlowerMoneyCount 5 show ¥95 while selected and ¥100 after deselecting.
                if (isSelectFlower) {
                    isSelectFlower = false;
                    mFlowerSelectIv.setImageResource(R.drawable.icon_select_n);

                    mTvMoney.setText("¥" + CommonUtil.formatDouble(mTotal + ""));

                } else {
                    isSelectFlower = true;
                    mFlowerSelectIv.setImageResource(R.drawable.icon_select_s);

                    mTvMoney.setText("¥" + CommonUtil.formatDouble((mTotal - redFlowerMoneyCount) + ""));
                }
            }
        });

        mLlSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the flag and its icon; the invoice text saved earlier stays in
                // mInvoice and mInvoiceNumber.
                if (isNeedFaPiao) {
                    isNeedFaPiao = false;
                    mIvSelect.setImageResource(R.drawable.icon_select_n);
                } else {
                    isNeedFaPiao = true;
                    mIvSelect.setImageResource(R.drawable.icon_select_s);
                }
            }
        });
        mLlRelease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An order is placed only when at least one address has loaded; otherwise the user
                // is asked to add one.
                if (mAddrList.size() > 0) {
                    // If the freight call has not succeeded, this press only asks for it again and
                    // the user has to press once more.
                    if (!mFreightLoaded) {
                        getPostAge();
                        return;
                    }
                    // Disabled before the request so repeated taps cannot place duplicate orders;
                    // only the failure paths of the order and polling calls turn it back on.
                    mLlRelease.setClickable(false);
                    showLoading();
                    // Comparing from the constant keeps a null jump type on the buyNow path
                    // without throwing.
                    if ("shopCart".equals(mJumpType)) { //来自购物车
                        orderBuy();
                    } else { //来自商品详情
                        buyNow();
                    }
                } else {
                    ToastUtils.show(ConfirmOrderActivity.this, "请添加收货地址");
                }
            }
        });

    }

    @Override
    protected void initData() {
        mList = (ArrayList<BuyImmediatelyConfirmOrderBean.DataBean.ItemBean>) getIntent().getSerializableExtra("listobj");
        mGoodsItems = getIntent().getStringExtra("goodsItems");//商品详情
        mJumpType = getIntent().getStringExtra("jumpType");
        mNoAddressTotal = getIntent().getStringExtra("total");
        mCartIds = getIntent().getStringExtra("cartIds");

        redFlowerMoneyCount = getIntent().getDoubleExtra("redFlowerMoneyCount", 0);//红花
        redFlowerNumber = getIntent().getDoubleExtra("redFlowerNumber", 0);

        // The deduction row is hidden only when both values are 0; if either is non-zero it is
        // shown and preselected.
        if (redFlowerNumber == 0 && redFlowerMoneyCount == 0) {
            mFlowerLL.setVisibility(View.GONE);
        } else {
            mFlowerLL.setVisibility(View.VISIBLE);

            mFlowerText.setText("可用" + CommonUtil.formatDouble(redFlowerNumber + "") + "元种树宝余额抵扣" + CommonUtil.formatDouble(redFlowerMoneyCount + "") + "元");

            isSelectFlower = true;
            mFlowerSelectIv.setImageResource(R.drawable.icon_select_s);
        }

        // The adapter is set only for a non-empty list, so an empty list leaves the product list
        // without an adapter.
        if (mList.size() > 0) {
            mOrderInitListAdapter = new OrderInitListAdapter(mContext, mList);
            mProductListView.setAdapter(mOrderInitListAdapter);
        }

        // Fetched early so the balance is usually in place by the time the pay dialog needs it.
        getInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAddressList(position);
    }

    /**
     * Fetches the user's information, which holds the account balance shown in and checked by the
     * pay dialog.
     */
    private void getInfo() {
        RetrofitFactory.getFactory().createService().getMyInformation(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<MyInformationBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyInformationBean>() {
                    @Override
                    public void onSuccess(MyInformationBean myInformationBean) {
                        mMyInformationBean = myInformationBean;
                        // When the order was confirmed while this information was missing,
                        // orderIsCreated returned early, and here it is run again.
                        if (mOrderStatusFromService && !mOrderIsCreated) {
                            orderIsCreated();
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // In the same waiting case, a failure removes the loading view left by the
                        // ordering flow.
                        if (mOrderStatusFromService && !mOrderIsCreated) {
                            dismissLoading();
                        }
                    }
                });
    }

    /**
     * Sends the goods and the current addressId and gets back the postage and the total to pay.
     */
    private void getPostAge() { //计算运费接口
        // Cleared first so a settle press made while this request is running waits instead of
        // using the old total.
        mFreightLoaded = false;
        RetrofitFactory.getFactory().createService().getFreight(UserStatus.getSessionId(), UserStatus.getUuid(),
                mGoodsItems, (addressId + ""))
                .compose(this.<FreightBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FreightBean>() {
                    @Override
                    public void onSuccess(FreightBean freightBean) {
                        double postage = freightBean.getData().getPostage();
                        mTotal = freightBean.getData().getTotal();
                        mFreightLoaded = true;

                        mTvPostAge.setText("¥" + CommonUtil.formatDouble(postage + ""));

                        // Uses the same rule as the deduction toggle, so the shown amount matches
                        // the toggle state after each address change.
                        if (isSelectFlower) {
                            mTvMoney.setText("¥" + CommonUtil.formatDouble((mTotal - redFlowerMoneyCount) + ""));
                        } else {
                            mTvMoney.setText("¥" + CommonUtil.formatDouble(mTotal + ""));
                        }
                    }

                    // A failure leaves mFreightLoaded false, so the next settle press asks for
                    // freight again.
                    @Override
                    public void onFail(ApiException e) {
                    }
                });
    }

    /**
     * Loads the saved addresses, shows the one at the given index and then refreshes the freight
     * for it.
     */
    private void getAddressList(final int position) { //获取收货地址列表
        showLoading();
        RetrofitFactory.getFactory().createService().getAddressList(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<AddressListBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AddressListBean>() {
                    @Override
                    public void onSuccess(AddressListBean addressListBean) {
                        dismissLoading();
                        AddressListBean.DataBean data = addressListBean.getData();
                        if (data != null) {
                            mAddrList = data.getAddrList();
                            if (mAddrList.size() > 0) { //有地址
                                // Clamps an out-of-range index; example: position 3 with a
                                // two-entry list gives index 0.
                                final int index = position < mAddrList.size() ? position : 0;
                                // Writes the clamped index back so the next resume keeps the same
                                // address.
                                ConfirmOrderActivity.this.position = index;
                                addressId = mAddrList.get(index).getId();
                                mLlNo.setVisibility(View.GONE);
                                mLlHave.setVisibility(View.VISIBLE);
                                mTvName.setText(mAddrList.get(index).getName());
                                mTvPhone.setText(mAddrList.get(index).getPhone());
                                mTvAddress.setText(mAddrList.get(index).getAddrFull());
                                // Freight depends on addressId, so it is asked for again every
                                // time an address is applied.
                                getPostAge();
                            } else {  //无地址
                                // With no addresses the postage call is skipped and the total
                                // passed in from the previous screen is shown.
                                mTvMoney.setText(mNoAddressTotal);
                                mLlNo.setVisibility(View.VISIBLE);
                                mLlHave.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }


    /**
     * Places an order for the cart entries in mCartIds with the address, note, total, tax type,
     * invoice and deduction.
     */
    private void orderBuy() { //购物车立即购买接口
        if (isNeedFaPiao) {
            taxType = 2;
        } else {
            taxType = 1;
        }

        if (isSelectFlower) {
            redFlowerTotal = redFlowerMoneyCount + "";
        } else {
            redFlowerTotal = "0";
        }

        mContent = mEditContent.getText().toString().trim();
        // This call takes the uuid before the session id, the reverse of the freight and address
        // calls.
        RetrofitFactory.getFactory().createService().orderBuy(UserStatus.getUuid(), UserStatus.getSessionId(),
                mCartIds, (addressId + ""), mContent, (mTotal + ""), (taxType + ""), mInvoice,
                mInvoiceNumber, redFlowerTotal)
                .compose(this.<BuyOrderBackBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BuyOrderBackBean>() {

                    @Override
                    public void onSuccess(BuyOrderBackBean buyOrderBackBean) {
                        // The loading view is shown again so it stays up while checkOrder polls.
                        showLoading();
                        mOrderNo = buyOrderBackBean.getData().getOrderNo();
                        checkOrder(mOrderNo);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        mLlRelease.setClickable(true);
                        ToastUtils.show(ConfirmOrderActivity.this, e.getMessage());
                    }
                });
    }

    /**
     * Same as orderBuy, except that it sends mGoodsItems in place of the cart ids.
     */
    private void buyNow() {  //商品立即购买接口
        if (isNeedFaPiao) {
            taxType = 2;
        } else {
            taxType = 1;
        }

        if (isSelectFlower) {
            redFlowerTotal = redFlowerMoneyCount + "";
        } else {
            redFlowerTotal = "0";
        }

        mContent = mEditContent.getText().toString().trim();
        RetrofitFactory.getFactory().createService().orderBuyNow(UserStatus.getUuid(), UserStatus.getSessionId(),
                mGoodsItems, (addressId + ""), mContent, (mTotal + ""), (taxType + ""),
                mInvoice, mInvoiceNumber, redFlowerTotal)
                .compose(this.<BuyOrderBackBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BuyOrderBackBean>() {

                    @Override
                    public void onSuccess(BuyOrderBackBean buyOrderBackBean) {
                        mOrderNo = buyOrderBackBean.getData().getOrderNo();
                        checkOrder(mOrderNo);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        mLlRelease.setClickable(true);
                        ToastUtils.show(ConfirmOrderActivity.this, e.getMessage());
                    }
                });
    }


    /**
     * Asks whether the order is created; it keeps polling once a second while the server answers
     * false, and stops on success or failure.
     */
    private void checkOrder(final String orderNo) {
        RetrofitFactory.getFactory().createService().checkOrder(UserStatus.getUuid(), UserStatus.getSessionId(), orderNo)
                .compose(this.<CheckOrderBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<CheckOrderBean>() {

                    @Override
                    public void onSuccess(CheckOrderBean checkOrderBean) {
                        mCheckOrderBean = checkOrderBean;
                        // Stored in a field so the getInfo callback and canleHttp can see whether
                        // the order exists.
                        mOrderStatusFromService = mCheckOrderBean.getData().isOrderIsCreated();
                        if (mOrderStatusFromService) {
                            orderIsCreated();
                        } else {
                            // 订单尚未生成, 1秒后再查询
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Example: if the server needs about 2.5 seconds, roughly
                                    // three further requests follow before orderIsCreated runs.
                                    checkOrder(mOrderNo);
                                }
                            }, 1000);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // On failure the settle button is enabled again, so the user can retry.
                        mLlRelease.setClickable(true);
                        dismissLoading();
                    }
                });
    }

    /**
     * Pays the order from the account balance; pwd is the password after RSA encoding by the
     * caller.
     */
    private void balancePayment(int orderId, String pwd) { //余额支付接口
        RetrofitFactory.getFactory().createService().balancePayment(UserStatus.getUuid(), UserStatus.getSessionId(), orderId + "", pwd)
                .compose(this.<BanlancePayBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BanlancePayBean>() {
                    @Override
                    public void onSuccess(BanlancePayBean banlancePayBean) {
                        // On success it opens the transaction details with dealType 1 and closes
                        // this screen.
                        Intent intent = new Intent(ConfirmOrderActivity.this, TransactionDetailsActivity.class);
                        intent.putExtra("dealType", 1);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // On failure it only clears the entered password so the user can type it
                        // again.
                        mPayPasswordDialog.deleteAll();
                    }
                });
    }


    /**
     * Asks the server for a third-party payment page for the order, for the pay type chosen in
     * PayDialog.
     */
    private void otherPay(int orderId, String payType) {  //第三方支付
        RetrofitFactory.getFactory().createService().otherPay(UserStatus.getUuid(), UserStatus.getSessionId(), orderId + "", payType, "zh")
                .compose(this.<BanlancePayBean>bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BanlancePayBean>() {
                    @Override
                    public void onSuccess(BanlancePayBean banlancePayBean) {
                        Intent intentNew = new Intent(ConfirmOrderActivity.this, ProgressWebViewActivity.class);
                        // The response data is passed as HTML to the web view, with the success
                        // URL it watches for.
                        intentNew.putExtra("html", banlancePayBean.getData());
                        intentNew.putExtra("success_url", UserStatus.getSuccessUrl());
                        intentNew.putExtra("isShowTitle", false);
                        // Request code 2 matches the onActivityResult branches that close this
                        // screen after the web payment.
                        startActivityForResult(intentNew, 2);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        com.blankj.utilcode.utils.ToastUtils.showLongToast(e.message);
                    }
                });
    }

    /**
     * Runs once the server confirms the order. It sets mOrderIsCreated so canleHttp does not open
     * a second pay dialog. It reads mMyInformationBean, so when getInfo has not returned yet it
     * requests it and runs again once it arrives.
     */
    private void orderIsCreated() {
        // Returns early when the balance has not loaded; getInfo's success callback calls back
        // here, since mOrderStatusFromService is already true.
        if (mMyInformationBean == null) {
            getInfo();
            return;
        }
        // Tells the cart screens to refresh, because the ordered items have left the cart.
        EventBus.getDefault().post(new RefreshShopCarDataEvent());
        dismissLoading();
        mOrderIsCreated = true;
        final int orderId = mCheckOrderBean.getData().getOrderId();
        // The dialog gets the server's total fee and the user's balance; the listener below acts
        // on the method chosen.
        new PayDialog(mContext).setData(mCheckOrderBean.getData().getTotalFee(), mMyInformationBean.getData().getBalanceAmount())
                .setListener(new PayDialog.OnPayClickListener() {
                    @Override
                    public void onPayClick(int which) {
                        // 0 means no method was chosen, so the dialog stays as it is and nothing
                        // is sent.
                        if (which == 0) {
                            ToastUtils.show(ConfirmOrderActivity.this, "您还没选择支付方式哦!");
                        } else if (which == 1) { //余额支付
                            // The balance is checked on the device first; example: balance 50 and
                            // fee 80 show the top-up message instead of the password dialog.
                            if (mMyInformationBean.getData().getBalanceAmount() >= mCheckOrderBean.getData().getTotalFee()) {
                                mPayPasswordDialog = new PayPasswordDialog(ConfirmOrderActivity.this.mContext,
                                        R.style.DialogTheme);
                                mPayPasswordDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                                    @Override
                                    public void doConfirm(String password) {
                                        // The password is RSA-encoded before it leaves the device.
                                        String encodeByte = CommonUtil.encodeByRsa(password);
                                        balancePayment(orderId, encodeByte);
                                    }
                                });
                                mPayPasswordDialog.setForgetClick(new PayPasswordDialog.ForgetClick() {
                                    @Override
                                    public void onForget() {
                                        Intent intent = new Intent(ConfirmOrderActivity.this.mContext, ForgetPayPasswordActivity.class);
                                        intent.putExtra("phone", UserStatus.getPhone());
                                        // Request code 9 leads to the onActivityResult branch
                                        // that, on result 2, opens the screen for setting a new
                                        // pay password.
                                        startActivityForResult(intent, 9);
                                    }
                                });
                                mPayPasswordDialog.show();
                            } else {
                                ToastUtils.show(ConfirmOrderActivity.this, "账户余额不足,请先充值");
                            }
                        } else if (which == 2) {
                            // Choices 2, 3 and 4 go to otherPay with pay type strings "2", "1" and
                            // "7".
                            otherPay(orderId, 2 + "");
                        } else if (which == 3) {
                            otherPay(orderId, 1 + "");
                        } else if (which == 4) {
                            otherPay(orderId, 7 + "");
                        } else if (which == 5) { //取消支付
                            // Cancelling opens the order list at tab 1 and closes this screen; the
                            // order stays created and unpaid.
                            Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
                            intent.putExtra("currentPosition", 1);
                            startActivity(intent);
                            finish();
                            EventBus.getDefault().post(new RefreshPaymentEvent());
                        }
                    }
                }).show();
    }


    /**
     * Enables the save button only when both trimmed invoice fields are non-empty, and greys it
     * out otherwise.
     */
    private void refreshButtonStates() {
        String invoice = mEtInvoice.getText().toString().trim();
        String invoiceNumber = mEtInvoiceNumber.getText().toString().trim();

        if (TextUtils.isEmpty(invoice) || TextUtils.isEmpty(invoiceNumber)) {
            mTvSave.setEnabled(false);
            mTvSave.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        } else {
            mTvSave.setOnClickListener(this);
            mTvSave.setEnabled(true);
            mTvSave.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        }
    }

    /**
     * Shared by both invoice fields, so each change in either one updates the save button.
     */
    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            refreshButtonStates();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_fapiao: //选择发票
                // The invoice dialog opens only while the invoice toggle is on.
                if (!isNeedFaPiao) {
                    return;
                }
                // A new dialog is made on each opening, so its views are found again and the
                // watcher is added to the new fields.
                mSelectInvoiceDialog = new SelectInvoiceDialog(ConfirmOrderActivity.this, R.style.dialog);
                mSelectInvoiceDialog.show();
                //保存按钮
                mTvSave = mSelectInvoiceDialog.findViewById(R.id.tv_save);
                //关闭发票对话框
                mIvClose = mSelectInvoiceDialog.findViewById(R.id.iv_close);

                mEtInvoice = mSelectInvoiceDialog.findViewById(R.id.et_invoice);
                mEtInvoiceNumber = mSelectInvoiceDialog.findViewById(R.id.et_invoice_number);

                mTvSave.setOnClickListener(this);
                mIvClose.setOnClickListener(this);

                mEtInvoice.addTextChangedListener(mTextWatcher);
                mEtInvoiceNumber.addTextChangedListener(mTextWatcher);

                // Prefills the saved values; setText fires the watcher, so the save button is
                // enabled when both values are non-empty.
                if (!isFirst) {
                    mEtInvoice.setText(mInvoice);
                    mEtInvoiceNumber.setText(mInvoiceNumber);
                }
                isFirst = false;
                break;
            case R.id.tv_save: //保存发票对话框
                // The values are saved only here; they are sent with the next order call.
                mInvoice = mEtInvoice.getText().toString().trim();
                mInvoiceNumber = mEtInvoiceNumber.getText().toString().trim();
                if (mSelectInvoiceDialog != null) {
                    mSelectInvoiceDialog.dismiss();
                }
                break;
            // Closing discards the edits made in this opening and keeps the earlier saved values.
            case R.id.iv_close:
                if (mSelectInvoiceDialog != null) {
                    mSelectInvoiceDialog.dismiss();
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 65 && resultCode == 65) { //已获取收货地址
            // Only the index is stored; onResume runs next, reloads the list and applies this
            // address.
            position = data.getIntExtra("position", 0);
        } else if (requestCode == 66 && resultCode == 66) { //未获取收货地址

        } else if (requestCode == 9 && resultCode == 2) {
            // After the forgot-password flow reports result 2, the screen for setting a new pay
            // password opens with request code 1.
            Intent intent1 = new Intent(mContext, SetOrChangePayPasswordActivity.class);
            intent1.putExtra("isSet", false);
            intent1.putExtra("isForget", true);
            startActivityForResult(intent1, 1);
        } else if (requestCode == 1 && resultCode == 1) {
            // After a successful reset the password dialog is cleared, ready for the new password.
            if (mPayPasswordDialog != null) {
                mPayPasswordDialog.deleteAll();
            }
        } else if (requestCode == 2 && resultCode == 2) {
            // A web payment that returns 2 ends like a successful balance payment, at the
            // transaction details.
            Intent intent = new Intent(ConfirmOrderActivity.this, TransactionDetailsActivity.class);
            intent.putExtra("dealType", 1);
            startActivity(intent);
            finish();
        } else if (requestCode == 2 && resultCode == 3) {
            // A web payment that returns 3 just closes this screen.
            finish();
        }
    }

    /**
     * After a five-second delay it clears the subscriptions held by the application object, then
     * continues on the main thread.
     */
    private void canleHttp() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FruitsEStoreApplication.getContext().clearSubscription();
                        // A confirmed order goes on to the pay dialog unless it has already been
                        // shown; if the order is not confirmed, the order list opens at tab 0 and
                        // this screen closes.
                        if (mOrderStatusFromService) {
                            if (!mOrderIsCreated) {
                                orderIsCreated();
                            }
                        } else {
                            dismissLoading();
                            Intent intent = new Intent(ConfirmOrderActivity.this, MyOrderActivity.class);
                            intent.putExtra("currentPosition", 0);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
            }
        }, 5000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent dataEvent) {
        getInfo();
    }
}
