/*
 * Shows one order's details and lets the user act on it according to the order's status; the order
 * is chosen by the integer "orderId" intent extra. initView binds the views and builds the prompts
 * and the cancel-reason picker, initAction wires the clicks, and initData starts three independent
 * requests: order details, the user's profile and the hotline number. A RefreshDataEvent repeats
 * those three loads. setUpView turns the numeric status into a header background, a hint line and
 * the labels of four bottom buttons, and onClick later picks an action by reading those labels
 * back, so the two methods must stay in step. Long-pressing the customer-service image can save it
 * to external storage after a runtime storage permission check.
 */
package com.norterix.fruitsEStore.mine.order;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BanlancePayBean;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.data.OrderDetailBean;
import com.norterix.fruitsEStore.data.RegisterAgreementBean;
import com.norterix.fruitsEStore.data.WXPicBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.ForgetPayPasswordActivity;
import com.norterix.fruitsEStore.mine.order.adapter.OrderProductListAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.SavePicUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.PayDialog;
import com.norterix.fruitsEStore.widget.PayPasswordDialog;
import com.norterix.fruitsEStore.widget.PickerPop;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.WXCustomerServiceDialog;
import com.norterix.fruitsEStore.widget.WrapContentListView;
import com.just.agentweb.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * PermissionsDispatcher generates OrderDetailActivityPermissionsDispatcher from this annotation.
 * onLongClick calls saveToAlbum through it, and onRequestPermissionsResult hands results back to
 * it, which then calls the saveToAlbum, denied or never-ask-again handler below.
 */
@RuntimePermissions
public class OrderDetailActivity extends ColoredStatusBarActivity implements View.OnClickListener, WXCustomerServiceDialog.OnLongClickListener {

    /**
     * The two invoice rows are shown only when taxType is 2. The payment-method and payment-time
     * rows are hidden for status 0 and 1 and shown for every other status.
     */
    private LinearLayout mLlFaPiao, mLlFaPiaoHead, mLlPayway, mLlPaytime;
    /**
     * Assigned to this activity at the top of initView, before initMessage and
     * initReasonListDialog build the prompts that need it.
     */
    private Context mContext;
    /**
     * mTvButton0 to mTvButton3 are the bottom action buttons. setUpView sets their text from the
     * order status, and onClick compares that text with the same literals to decide what a tap
     * does.
     */
    private TextView mTvStatus, mTvTishi, mTvName, mTvPhone, mTvAddress, mTvAmount, mTvPostAge,
            mTvAllAmount, mTvZhekou, mTvTrueAmount, mTvLiuyan, mTvOrderNo, mTvCopy, mTvCreateTime, mTvPayway, mTvPayTime, mTvButton0, mTvButton1, mTvButton2, mTvButton3, mTvFapiao, mTvFapiaoHead,mFlowerAmountText, mTvFukuan;
    private TitleView mTitleView;
    private LinearLayout mLlBackground;
    private WrapContentListView mProductListView;
    private OrderProductListAdapter mOrderProductListAdapter;
    /**
     * llBottom is hidden when the status is 2, a status for which all four buttons are also
     * hidden.
     */
    private LinearLayout mLlKefu, mLlPhoneCall,llBottom;
    private WXCustomerServiceDialog mWxCustomerServiceDialog;
    /**
     * Holds the latest order data. It is null until the first getOrderDetail success, and the pay
     * button returns without doing anything while it is null.
     */
    private OrderDetailBean.DataBean mDataBean;
    private LinearLayout mFlowerAmoutLL;

    /**
     * mMessageBox confirms deletion and mMessageBox1 confirms extending receipt. mMessageBox2 is
     * shown after the storage permission is permanently denied and opens this app's system
     * settings.
     */
    private MessageBox mMessageBox, mMessageBox1, mMessageBox2;

    /**
     * This picker is filled from mReasonList and is opened by the cancel-order button.
     */
    private PickerPop mBankPickPop;

    /**
     * The order of the entries is part of the server contract: an entry's index plus one is the
     * reason code passed to cancelOrder, and setUpView maps the codes "1" to "4" back to these
     * same texts.
     */
    private List<String> mReasonList;

    private MyInformationBean mMyInformationBean;

    /**
     * Copied to the clipboard by the copy button. It stays an empty string until the order details
     * load.
     */
    private String orderNo = "";

    /**
     * Hotline number set by getConsumerHotline and passed to callPhone. It is null until that
     * request succeeds.
     */
    private String mPhone;

    /**
     * Image reference returned by getPic and shown in the customer-service dialog. saveToAlbum
     * also uses its last '/'-separated segment in the saved file name.
     */
    private String mKfPic;

    /**
     * Read in initData, defaulting to 0 when the extra is absent. Every server call and every
     * child screen launched here uses this id.
     */
    private int mOrderId;

    /**
     * The product list adapter holds this exact list, so getOrderDetail clears and refills it in
     * place.
     */
    private List<OrderDetailBean.DataBean.DetailBean.GoodsItemsBean> mList = new ArrayList<>();

    /**
     * One field is reused by both the confirm-receipt dialog and the balance-payment dialog. The
     * request callbacks dismiss or clear whichever instance was created last.
     */
    private PayPasswordDialog mPayPasswordDialog;


    /**
     * Builds the three prompts once. Their OK callbacks read mOrderId when the user taps, not when
     * the prompt is built, so they act on whatever id initData has loaded by then.
     */
    private void initMessage() {
        mMessageBox2 = new MessageBox(mContext).setOKButtonContent("进入设置").setCancelButtonContent("取消").setDisplayContent("应用权限被拒绝,为了不影响您的使用,请手动开启!");
        mMessageBox2.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String content) {

                // Opens this app's details page in system settings, where the user can grant the
                // storage permission by hand.
                Intent intent = new Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });

        // Deleting is confirmed first; only the OK button reaches deleteOrder.
        mMessageBox = new MessageBox(mContext).setTitleContent("确定删除订单?").setCancelButtonContent("取消").setOKButtonContent("确定");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String content) {
                deleteOrder(mOrderId);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });

        // The message tells the user an order can be extended only once. setUpView hides the
        // extend button once getIsExtend() returns 1.
        mMessageBox1 = new MessageBox(mContext).setTitleContent("确定要延长时间吗?").setDisplayContent("每笔订单只能延迟一次哦").setCancelButtonContent("取消").setOKButtonContent("确定");
        mMessageBox1.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String content) {
                extendOrder(mOrderId);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });


    }

    /**
     * initReasonListDialog matches these texts by equality, so two identical entries would both
     * resolve to the first index.
     */
    private void initReasonList() {
        mReasonList = new ArrayList<>();
        mReasonList.add("我不想买了");
        mReasonList.add("信息填写错误,重新下单");
        mReasonList.add("卖家缺货");
        mReasonList.add("同城见面交易");
    }

    private void initReasonListDialog() {
        // The list is handed straight to the picker, so initReasonList must already have filled
        // mReasonList.
        mBankPickPop = new PickerPop(mContext, null, mReasonList);
        mBankPickPop.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String content) {
                // Recovers the chosen entry's position from its text. For example, the third entry
                // (index 2) sends reason code 3. Text that matches no entry sends no request.
                for (int i = 0; i < mReasonList.size(); i++) {
                    if (mReasonList.get(i).equals(content)) {
                        cancelOrder(mOrderId, i + 1);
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
    protected void initView() {
        mContext = this;
        llBottom = findViewById(R.id.ll_bottom);
        mFlowerAmountText = findViewById(R.id.tv_flower_amount);
        mFlowerAmoutLL = findViewById(R.id.ll_flower_amount);
        mLlFaPiao = (LinearLayout) findViewById(R.id.ll_fapiao);
        mLlFaPiaoHead = (LinearLayout) findViewById(R.id.ll_fapiao_head);
        mTitleView = (TitleView) findViewById(R.id.title_order_detail);
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitle("订单详情");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        // Finishes with RESULT_CANCELED, the same result that a successful delete sets and that
        // onActivityResult passes on from child screens.
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvTishi = (TextView) findViewById(R.id.tv_tishi);
        mLlBackground = (LinearLayout) findViewById(R.id.ll_background);


        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mProductListView = (WrapContentListView) findViewById(R.id.wlv_commodity_list);

        mTvAmount = (TextView) findViewById(R.id.tv_amount);
        mTvPostAge = (TextView) findViewById(R.id.tv_postAge);
        mTvAllAmount = (TextView) findViewById(R.id.tv_all_amount);
        mTvZhekou = (TextView) findViewById(R.id.tv_zhekou_price);
        mTvTrueAmount = (TextView) findViewById(R.id.tv_true_amount);
        mTvLiuyan = (TextView) findViewById(R.id.tv_liuyan);
        mTvFapiao = (TextView) findViewById(R.id.tv_fapiao);
        mTvFapiaoHead = (TextView) findViewById(R.id.tv_fapiao_head);


        mTvOrderNo = (TextView) findViewById(R.id.tv_orderNo);
        mTvCopy = (TextView) findViewById(R.id.tv_copy);
        mTvCreateTime = (TextView) findViewById(R.id.tv_create_time);

        mTvPayway = (TextView) findViewById(R.id.tv_payway);
        mLlPayway = (LinearLayout) findViewById(R.id.ll_payway);
        mTvPayTime = (TextView) findViewById(R.id.tv_pay_time);
        mLlPaytime = (LinearLayout) findViewById(R.id.ll_pay_time);

        mLlKefu = (LinearLayout) findViewById(R.id.ll_kefu);
        mLlPhoneCall = (LinearLayout) findViewById(R.id.ll_phone_call);

        mTvButton0 = (TextView) findViewById(R.id.tv_button0);
        mTvButton1 = (TextView) findViewById(R.id.tv_button1);
        mTvButton2 = (TextView) findViewById(R.id.tv_button2);
        mTvButton3 = (TextView) findViewById(R.id.tv_button3);
        mTvFukuan = (TextView) findViewById(R.id.tv_fukuan);

        // Registering this activity as the dialog's long-click listener is what leads to
        // onLongClick and the image-save flow.
        mWxCustomerServiceDialog = new WXCustomerServiceDialog(this);
        // The adapter starts with the empty mList; rows appear only after getOrderDetail fills the
        // list and calls notifyDataSetChanged.
        mOrderProductListAdapter = new OrderProductListAdapter(mContext, mList);
        mWxCustomerServiceDialog.setOnLongClickListener(this);
        mProductListView.setAdapter(mOrderProductListAdapter);

        // The order matters here: initReasonList must fill mReasonList before initReasonListDialog
        // gives it to the picker.
        initMessage();
        initReasonList();
        initReasonListDialog();
    }


    @Override
    protected void initAction() {
        // Only these seven views route to onClick: the copy label, the customer-service and
        // hotline rows, and the four action buttons.
        mTvCopy.setOnClickListener(this);
        mLlKefu.setOnClickListener(this);
        mLlPhoneCall.setOnClickListener(this);
        mTvButton0.setOnClickListener(this);
        mTvButton1.setOnClickListener(this);
        mTvButton2.setOnClickListener(this);
        mTvButton3.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // A missing extra yields 0, and that 0 is still sent to the server as the order id.
        mOrderId = getIntent().getIntExtra("orderId", 0);
        // The three requests finish in no fixed order. This is why the pay flow checks both
        // mDataBean and mMyInformationBean before using them.
        getOrderDetail();
        getInfo();
        getConsumerHotline();
    }

    /**
     * Fetches the order and repaints the screen. It runs again after cancelOrder or extendOrder
     * succeeds and on a RefreshDataEvent, so setUpView often works over views that still show an
     * earlier state.
     */
    private void getOrderDetail() {

        // The list is emptied when the response arrives so that each refresh replaces the goods items
        // instead of appending to them. The adapter reads this same list instance, so it must not
        // be reassigned.
        RetrofitFactory.getFactory().createService().getOrderDetail(mOrderId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderDetailBean>() {
                    @Override
                    public void onSuccess(OrderDetailBean response) {
                        // When the response carries null data, nothing on screen changes and
                        // mDataBean keeps its previous value.
                        if (response.getData() != null) {
                            // setUpView reads the response directly, so it runs before mDataBean
                            // is updated.
                            setUpView(response);
                            mDataBean = response.getData();
                            mList.clear();
                            mList.addAll(response.getData().getDetail().getGoodsItems());
                            mOrderProductListAdapter.notifyDataSetChanged();
                            // A getRedFlowerMoney() of exactly 0.0 hides the row. Any other value
                            // is concatenated as a raw double, not passed through formatDouble, so
                            // 5.0 shows as "-¥5.0".
                            if(mDataBean.getDetail().getRedFlowerMoney() ==0.0){
                                mFlowerAmoutLL.setVisibility(View.GONE);
                            }else {
                                mFlowerAmoutLL.setVisibility(View.VISIBLE);
                                mFlowerAmountText.setText("-¥"+mDataBean.getDetail().getRedFlowerMoney());
                            }
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });

    }

    /**
     * Drives three parts of the screen from getStatus(): the header background and hint, the
     * visibility of the payment rows, and the four button labels. Status 6 gets the same
     * background and button set as status 0. A code outside 0 to 4 and 6 leaves the header, hint
     * and buttons as the previous call set them.
     */
    private void setUpView(OrderDetailBean response) {
        orderNo = response.getData().getDetail().getOrderNo();
        // Current time in epoch seconds, the unit the pay-deadline difference below is split in.
        long time = System.currentTimeMillis() / 1000;

        mTvStatus.setText(response.getData().getDetail().getStatusFormatter());
        if (response.getData().getDetail().getStatus() == 0) {//已关闭
            mTvTishi.setVisibility(View.VISIBLE);
            String cancelReason = response.getData().getDetail().getCancelReason();
            // Reason codes arrive as strings and map to the same texts, in the same order, as
            // mReasonList. An unknown code makes the hint visible but leaves its previous text.
            if ("1".equals(cancelReason)) {
                mTvTishi.setText("我不想买了");
            } else if ("2".equals(cancelReason)) {
                mTvTishi.setText("信息填写错误,重新下单");
            } else if ("3".equals(cancelReason)) {
                mTvTishi.setText("卖家缺货");
            } else if ("4".equals(cancelReason)) {
                mTvTishi.setText("同城见面交易");
            }
            mLlBackground.setBackgroundResource(R.drawable.order_detail_close_bg);
        } else if (response.getData().getDetail().getStatus() == 1) {//待付款
            if (!CommonUtil.isEmpty(response.getData().getDetail().getTimeOutPay())) {
                // The deadline text is parsed with the pattern yyyy-MM-dd HH:mm:ss, and the
                // remaining time is the deadline minus the current time.
                long endTime = Long.parseLong(CommonUtil.date2TimeStamp(response.getData().getDetail().getTimeOutPay(), "yyyy-MM-dd HH:mm:ss"));
                long distanceTime = endTime - time;
                if (distanceTime > 0) {
                    // Splits the remaining seconds into days, hours and minutes. For example,
                    // 90061 s gives 1 day, 1 hour and 1 minute and shows the day-and-hour form.
                    // 3660 s gives 0 days, 1 hour and 1 minute and shows the hour-and-minute form.
                    int day = Integer.parseInt((distanceTime / (1L * 60 * 60 * 24)) + "");//天
                    int hour = Integer.parseInt((distanceTime % (1L * 60 * 60 * 24) / (1L * 60 * 60)) + "");
                    int minut = Integer.parseInt((distanceTime % (1L * 60 * 60 * 24) % (1L * 60 * 60) / (1L * 60)) + "");

                    if (day > 0) {
                        mTvTishi.setText("剩" + day + "天" + hour + "时订单自动关闭");
                    } else {
                        mTvTishi.setText("剩" + hour + "时" + minut + "分订单自动关闭");
                    }
                } else {
                    // A deadline that has passed, or a deadline that is missing, shows a fixed
                    // zero-time message instead of a negative count.
                    mTvTishi.setVisibility(View.VISIBLE);
                    mTvTishi.setText("剩0天0小时订单自动关闭");
                }
            } else {
                mTvTishi.setVisibility(View.VISIBLE);
                mTvTishi.setText("剩0天0小时订单自动关闭");
            }

            mLlBackground.setBackgroundResource(R.drawable.order_detail_dfk_bg);
        } else if (response.getData().getDetail().getStatus() == 2) {//待发货

            // Statuses 2, 3, 4 and 6 hide the hint line.
            mTvTishi.setVisibility(View.GONE);
            mLlBackground.setBackgroundResource(R.drawable.order_detail_dfh_bg);
        } else if (response.getData().getDetail().getStatus() == 3) {//已发货
            mTvTishi.setVisibility(View.GONE);
            mLlBackground.setBackgroundResource(R.drawable.order_detail_yfh_bg);
        } else if (response.getData().getDetail().getStatus() == 4) {//已完成
            mTvTishi.setVisibility(View.GONE);
            mLlBackground.setBackgroundResource(R.drawable.order_detail_success_bg);
        } else if (response.getData().getDetail().getStatus() == 6) {
            mTvTishi.setVisibility(View.GONE);
            mLlBackground.setBackgroundResource(R.drawable.order_detail_close_bg);
        }

        mTvName.setText(response.getData().getDetail().getName());
        mTvPhone.setText(response.getData().getDetail().getPhone());

        mTvAddress.setText(response.getData().getDetail().getAddrFull());

        // Each amount is formatted by CommonUtil.formatDouble from its string form and prefixed
        // with ¥. The goods line uses getGoodsDiscountAmount, the total line uses
        // getDiscountAmount, and the paid line uses getPayAmount.
        mTvAmount.setText("¥" + CommonUtil.formatDouble("" + response.getData().getDetail().getGoodsDiscountAmount()));
        mTvPostAge.setText("¥" + CommonUtil.formatDouble(response.getData().getDetail().getPostage() + ""));
        mTvAllAmount.setText("¥" + CommonUtil.formatDouble(response.getData().getDetail().getDiscountAmount() + ""));
        mTvTrueAmount.setText("¥" + CommonUtil.formatDouble(response.getData().getDetail().getPayAmount() + ""));
        // taxType 1 hides both invoice rows, and 2 shows the tax number and the invoice title. Any
        // other value leaves the rows as they were.
        int taxType = response.getData().getDetail().getTaxType();
        if (1 == taxType){
            mLlFaPiao.setVisibility(View.GONE);
            mLlFaPiaoHead.setVisibility(View.GONE);
        }else if (2 == taxType){
            mLlFaPiao.setVisibility(View.VISIBLE);
            mLlFaPiaoHead.setVisibility(View.VISIBLE);
            mTvFapiao.setText(response.getData().getDetail().getTaxNumber());//交税号
            mTvFapiaoHead.setText(response.getData().getDetail().getInvoiceTitle());
        }
        // An empty buyer note shows a placeholder text instead of a blank row.
        mTvLiuyan.setText(CommonUtil.isEmpty(response.getData().getDetail().getBackupBuy()) ? "暂无留言" : response.getData().getDetail().getBackupBuy());

        mTvOrderNo.setText(response.getData().getDetail().getOrderNo());//订单号
        mTvCreateTime.setText(response.getData().getDetail().getCreateTime());//创建时间

        //隐藏，未付款的，订单关闭的支付方式 和支付时间
        if (response.getData().getDetail().getStatus() == 0 || response.getData().getDetail().getStatus() == 1) {
            mLlPayway.setVisibility(View.GONE);
            mLlPaytime.setVisibility(View.GONE);
        } else {
            mLlPayway.setVisibility(View.VISIBLE);
            mLlPaytime.setVisibility(View.VISIBLE);
            mTvPayway.setText(response.getData().getDetail().getPaymentName());
            mTvPayTime.setText(response.getData().getDetail().getTimePay());
        }


        // These labels double as action keys in onClick, so a label text changed here must be
        // changed there as well.
        if (response.getData().getDetail().getStatus() == 0) {
            mTvButton0.setVisibility(View.VISIBLE);
            mTvButton0.setText("删除订单");

            mTvButton1.setVisibility(View.GONE);
            mTvButton2.setVisibility(View.GONE);
            mTvButton3.setVisibility(View.GONE);
        } else if (response.getData().getDetail().getStatus() == 1) {

            mTvButton0.setVisibility(View.VISIBLE);
            mTvButton0.setText("取消订单");

            mTvButton1.setVisibility(View.GONE);
            mTvButton2.setVisibility(View.GONE);
            // For status 1 only button 0 (cancel) and button 3 are shown. Button 3 is the only way
            // into the payment flow in onClick.
            mTvButton3.setVisibility(View.VISIBLE);
            mTvButton3.setText("付款");
        } else if (response.getData().getDetail().getStatus() == 2) {
            llBottom.setVisibility(View.GONE);

            mTvButton0.setVisibility(View.GONE);
            mTvButton1.setVisibility(View.GONE);
            mTvButton2.setVisibility(View.GONE);
            mTvButton3.setVisibility(View.GONE);
        } else if (response.getData().getDetail().getStatus() == 3) {
            mTvButton0.setVisibility(View.VISIBLE);
            mTvButton0.setText("查看物流");

            // When getIsExtend() returns 1 the extend button is hidden, which keeps to the
            // one-extension rule stated in mMessageBox1.
            if (response.getData().getDetail().getIsExtend() == 1) {//1.已延长，不能再延长
                mTvButton1.setVisibility(View.GONE);
            } else {
                mTvButton1.setVisibility(View.VISIBLE);
                mTvButton1.setText("延长收货");
            }
            mTvButton2.setVisibility(View.VISIBLE);
            mTvButton2.setText("确认收货");

            mTvButton3.setVisibility(View.GONE);
        } else if (response.getData().getDetail().getStatus() == 4) {
            mTvButton0.setVisibility(View.VISIBLE);
            mTvButton0.setText("删除订单");

            mTvButton1.setVisibility(View.VISIBLE);
            mTvButton1.setText("查看物流");

            // A reviewed order gives button 2 a grey background and black text. The unreviewed
            // branch only sets the label and visibility.
            if (response.getData().getDetail().getIsComment() == 1) {//1.已评论，
                mTvButton2.setVisibility(View.VISIBLE);
                mTvButton2.setText("查看评价");
                mTvButton2.setBackgroundResource(R.drawable.shape_round_3dp_gray);
                mTvButton2.setTextColor(getResources().getColor(R.color.text_black));

            } else {//0.未评论，显示 评价
                mTvButton2.setVisibility(View.VISIBLE);
                mTvButton2.setText("评价");
            }

            mTvButton3.setVisibility(View.GONE);

        } else if (response.getData().getDetail().getStatus() == 6) {
            mTvButton0.setVisibility(View.VISIBLE);
            mTvButton0.setText("删除订单");

            mTvButton1.setVisibility(View.GONE);
            mTvButton2.setVisibility(View.GONE);
            mTvButton3.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // Views are told apart first by id and then, for the action buttons, by the label text
        // that setUpView set from the order status.
        switch (v.getId()) {
            case R.id.tv_copy:
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setText(orderNo);
                Toast.makeText(OrderDetailActivity.this, "复制成功!", Toast.LENGTH_LONG).show();
                break;
            case R.id.ll_kefu:
                //微信客服
                getPic();
                break;
            case R.id.ll_phone_call:
                //联系客服
                callPhone(mPhone);
                break;
            case R.id.tv_button0:
                // Delete opens a confirmation prompt. Cancel opens the reason picker, whose choice
                // becomes the reason code.
                if (mTvButton0.getText().equals("删除订单")) {
                    mMessageBox.show(null, getWindow().getDecorView());
                } else if (mTvButton0.getText().equals("取消订单")) {
                    mBankPickPop.show(null, getWindow().getDecorView());
                } else if (mTvButton0.getText().equals("查看物流")) {
                    // Logistics opens with the same order id from button 0 for status 3 and from
                    // button 1 for status 4.
                    Intent intent = new Intent(this, LogisticsActivity.class);
                    intent.putExtra("orderId", mOrderId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_button1:
                if (mTvButton1.getText().equals("延长收货")) {
                    mMessageBox1.show(null, getWindow().getDecorView());
                } else if (mTvButton1.getText().equals("查看物流")) {
                    Intent intent = new Intent(this, LogisticsActivity.class);
                    intent.putExtra("orderId", mOrderId);
                    startActivity(intent);
                }
                break;
            case R.id.tv_button2:
                if (mTvButton2.getText().equals("评价")) {
                    Intent intent = new Intent(this, EvalutionActivity.class);
                    intent.putExtra("orderId", mOrderId);
                    // EvalutionActivity receives dealType 3. TransactionDetailsActivity receives 1
                    // after a balance payment and 2 after a confirmed receipt.
                    intent.putExtra("dealType",3);
                    startActivity(intent);
                } else if (mTvButton2.getText().equals("确认收货")) {

                    // Confirming receipt asks for the pay password. The password goes through
                    // CommonUtil.encodeByRsa before confirmget sends it.
                    mPayPasswordDialog = new PayPasswordDialog(this, R.style.mydialog);
                    mPayPasswordDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                        @Override
                        public void doConfirm(String psw) {
                            confirmget(mOrderId, CommonUtil.encodeByRsa(psw));
                        }
                    });
                    mPayPasswordDialog.show();
                } else if (mTvButton2.getText().equals("查看评价")) {
                    Intent intent = new Intent(this, LookCommentActivity.class);
                    intent.putExtra("orderId", mOrderId);
                    startActivity(intent);
                }

                break;
            case R.id.tv_button3:
                if (mTvButton3.getText().equals("付款")) {

                    // Returns without feedback until both the order and the profile have loaded,
                    // because the dialog needs the amount due and the balance.
                    if (mDataBean == null || mMyInformationBean == null) return;
                    PayDialog payDialog = new PayDialog(mContext);
                     payDialog.setData(mDataBean.getDetail().getPayAmount(), mMyInformationBean.getData().getBalanceAmount())
                     .setListener(new PayDialog.OnPayClickListener() {
                                @Override
                                public void onPayClick(int payType) {
                                    // 0: none chosen, 1: balance, 2: Alipay, 3: WeChat, 4: quick pay
                                    if (payType == 0) {
                                        ToastUtils.show(OrderDetailActivity.this,"您还没选择支付方式哦!");
                                    } else if (payType == 1) {
                                        // Balance payment goes ahead only when the balance is at
                                        // least the amount due. For example, a balance of 20.0
                                        // against 20.0 due opens the password dialog, while 19.99
                                        // shows the top-up toast.
                                        if (mMyInformationBean.getData().getBalanceAmount() >= mDataBean.getDetail().getPayAmount()) {
                                            mPayPasswordDialog = new PayPasswordDialog(mContext, R.style.DialogTheme);
                                            mPayPasswordDialog.setDialogClick(new PayPasswordDialog.DialogClick() {
                                                @Override
                                                public void doConfirm(String psw) {
                                                    balancePayment(mOrderId, CommonUtil.encodeByRsa(psw));
                                                }
                                            });
                                            mPayPasswordDialog.setForgetClick(new PayPasswordDialog.ForgetClick() {
                                                @Override
                                                public void onForget() {
                                                    Intent intentPswActivity = new Intent(mContext, ForgetPayPasswordActivity.class);
                                                    intentPswActivity.putExtra("phone", UserStatus.getPhone());
                                                    // Request code 9 comes back to onActivityResult,
                                                    // which checks only the result code, never the
                                                    // request code.
                                                    startActivityForResult(intentPswActivity, 9);
                                                }
                                            });
                                            mPayPasswordDialog.show();
                                        } else {
                                            ToastUtils.show(OrderDetailActivity.this,"账户余额不足,请先充值");
                                        }
                                    } else if (payType == 2) {
                                        ToastUtils.show(OrderDetailActivity.this,"支付宝支付!");
                                    } else if (payType == 3) {
                                        ToastUtils.show(OrderDetailActivity.this,"微信支付!");
                                    } else if (payType == 4) {
                                        ToastUtils.show(OrderDetailActivity.this,"快捷支付!");
                                    }
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the customer-service image each time the row is tapped. It stores the reference in
     * mKfPic, which a later save needs, and then shows the dialog.
     */
    private void getPic() {
        RetrofitFactory.getFactory().createService().getPic(UserStatus.getUuid(),
                UserStatus.getSessionId()).compose(this.<WXPicBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WXPicBean>() {
                    @Override
                    public void onSuccess(WXPicBean response) {
                        mKfPic = response.getData();
                        mWxCustomerServiceDialog.setPic(mKfPic);
                        mWxCustomerServiceDialog.show();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 余额支付
     */

    private void balancePayment(final int orderId, String payPassword) {
        // orderId is final because the success callback passes it to TransactionDetailsActivity.
        // On success this screen is replaced. On failure only the entered password is cleared and
        // the dialog stays open for another try.
        RetrofitFactory.getFactory().createService().balancePayment(UserStatus.getUuid(), UserStatus.getSessionId(), orderId + "", payPassword)
                .compose(this.<BanlancePayBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BanlancePayBean>() {
                    @Override
                    public void onSuccess(BanlancePayBean response) {
                        mPayPasswordDialog.dismiss();
                        Intent intent = new Intent(OrderDetailActivity.this, TransactionDetailsActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dealType",1);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mPayPasswordDialog.deleteAll();
                    }
                });
    }

    /**
     * Stores the whole profile response. The pay flow reads getData().getBalanceAmount() from it
     * both to fill the dialog and to compare against the amount due.
     */
    private void getInfo() {
        RetrofitFactory.getFactory().createService().getMyInformation(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.<MyInformationBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyInformationBean>() {
                    @Override
                    public void onSuccess(MyInformationBean response) {
                        mMyInformationBean = response;
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * Only onSuccess is overridden, so a failure falls back to BaseObserver's own handling and
     * mPhone keeps its previous value.
     */
    private void getConsumerHotline() {
        RetrofitFactory.getFactory().createService()
                .getConsumerHotline()
                .compose(this.<RegisterAgreementBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RegisterAgreementBean>() {
                    @Override
                    public void onSuccess(RegisterAgreementBean response) {
                        mPhone = response.getData().getData().getContent();
                    }
                });
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and leaves the call itself to the
     * user.
     */
    public void callPhone(String phone) {
        String number = phone;
        Intent it = new Intent(Intent.ACTION_DIAL);
        it.setData(Uri.parse("tel:" + number));
        startActivity(it);
    }

    /**
     * 删除订单
     *
     * @param orderId
     */
    private void deleteOrder(int orderId) {
        // Every showLoading here is matched by a dismissLoading in both the success and the
        // failure callback.
        showLoading();
        RetrofitFactory.getFactory().createService().deleteOrder(orderId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo response) {
                        dismissLoading();
                        ToastUtils.show(OrderDetailActivity.this,"删除订单成功");
                        // Delete leaves with RESULT_CANCELED, the same result the back button
                        // sets.
                        setResult(RESULT_CANCELED);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param reason
     */
    private void cancelOrder(int orderId, int reason) {
        showLoading();
        RetrofitFactory.getFactory().createService().cancelOrder(orderId, reason, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo response) {
                        dismissLoading();
                        ToastUtils.show(OrderDetailActivity.this,response.getMessage());
                        // Reloads the order so the closed status and the chosen reason text
                        // appear.
                        getOrderDetail();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    /**
     * 确认收货
     *
     * @param orderId
     * @param payPassword
     */
    private void confirmget(final int orderId, String payPassword) {
        // orderId is final because the success callback passes it to TransactionDetailsActivity
        // with dealType 2.
        showLoading();
        RetrofitFactory.getFactory().createService().confirmGet(orderId, payPassword, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo response) {
                        dismissLoading();
                        mPayPasswordDialog.dismiss();
                        Intent intent = new Intent(OrderDetailActivity.this, TransactionDetailsActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("dealType",2);
                        startActivityForResult(intent, 0);
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        // On failure the password input is cleared while the dialog stays open.
                        mPayPasswordDialog.deleteAll();
                    }
                });
    }

    /**
     * 延长收货
     *
     * @param orderId
     */
    private void extendOrder(int orderId) {
        showLoading();
        RetrofitFactory.getFactory().createService().extend(orderId, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<BaseInfo>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo response) {
                        dismissLoading();
                        ToastUtils.show(OrderDetailActivity.this,response.getMessage());
                        // Reloads the order so that getIsExtend() now hides the extend button.
                        getOrderDetail();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    /**
     * When any child screen returns RESULT_CANCELED, this screen reports RESULT_CANCELED too.
     * Other results leave this screen's result as it was set before.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
        }
    }

    /**
     * --------------------------------保存图片到自己的APP中-------------------------------------
     */

    //保存到相册
    @NeedsPermission("android.permission.WRITE_EXTERNAL_STORAGE")
    public void saveToAlbum(Bitmap resource) {
        // Saves under a "fruitStore" folder at the external storage root. The
        // WRITE_EXTERNAL_STORAGE check is done by the generated dispatcher before this method
        // runs.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "fruitStore");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        // The file name is the current time in milliseconds followed by the last '/' segment of
        // mKfPic. For example, "a/b/kf.jpg" saved at 12345 ms gives "12345kf.jpg". mKfPic is set
        // by getPic before the dialog can be long-pressed.
        String[] split = mKfPic.split("/");
        String fileName = System.currentTimeMillis()+""+split[split.length-1];

        final File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // 兼容android7.0 使用共享文件的形式
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above this installs an empty VM policy, which turns off the
                // file-URI exposure check. Without that, sending Uri.fromFile in an intent from
                // onSaveSuccess would throw.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            // Always writes JPEG at quality 100 whatever the source format, which is why
            // onSaveSuccess registers the file as image/jpeg.
            resource.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();

            //通知图库更新
            onSaveSuccess(file);
        } catch (final IOException e) {
            // The error toast is posted to the UI thread, so it works whichever thread the
            // dispatcher calls this method on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(OrderDetailActivity.this, "保存失败" + e.toString(), Toast.LENGTH_SHORT).show();
                    LogUtils.e("保存失败:", e.toString());

                }
            });
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }


    /**
     * 保存成功
     */
    private void onSaveSuccess(final File file) {
        // Adds the file's path to MediaStore and also sends a media-scanner broadcast for it, all
        // on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                Toast.makeText(OrderDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Runs when the user declines the permission request this time.
     */
    @OnPermissionDenied("android.permission.WRITE_EXTERNAL_STORAGE")
    void showDeniedSavePic() {
        Toast.makeText(this, "您拒绝了该权限,将无法正常使用该功能!", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain("android.permission.WRITE_EXTERNAL_STORAGE")
    void showNeverAskAgainPic() {
        mMessageBox2.show("标题", getWindow().getDecorView());
    }


    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to the generated dispatcher, which calls saveToAlbum or one of the two
        // handlers above.
        OrderDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onLongClick() {
        //调用Dialog工具类
        SavePicUtils.getInstance().showBottomDialog(this, mKfPic, new SavePicUtils.OnLoadPicSuccessListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                // When loading yields a null bitmap, nothing is saved and no message is shown.
                if (bitmap != null) {
                    //检查/获取权限
                    OrderDetailActivityPermissionsDispatcher.saveToAlbumWithCheck(OrderDetailActivity.this, bitmap);
                }
            }
        });
    }

    @Override
    protected int getContentViewId() {
        // Layout that supplies every view id looked up in initView.
        return R.layout.activity_order_detail;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        getOrderDetail();
        getInfo();
        getConsumerHotline();
    }
}
