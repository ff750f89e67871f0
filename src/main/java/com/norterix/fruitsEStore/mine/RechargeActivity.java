/*
 * Lets the user top up an account balance through one of three flows chosen by the "title" extra:
 * 支付宝充值 and 微信充值 show a server-supplied grid of fixed amounts, and any other title shows a
 * free-entry amount field. initView picks which layout is visible, initAction wires the grid
 * selection, the submit button and the amount-input filter, and initData loads the balance and the
 * amount lists. The selected grid amount is kept in mAmount and the typed amount in rechargeMoney,
 * and submit sends whichever one the flow uses. Web-page payments report back through
 * onActivityResult and the WeChat SDK result arrives as a WeChatPayEvent; either success finishes
 * with RESULT_OK, and a RefreshDataEvent reloads both requests.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BanlancePayBean;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.data.RechargeAmountArrayBean;
import com.norterix.fruitsEStore.data.RechargeAmountBean;
import com.norterix.fruitsEStore.data.WxPayBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.event.WeChatPayEvent;
import com.norterix.fruitsEStore.home.ProgressWebViewActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.adapter.RechargeAmountAdapter;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.tencent.mm.opensdk.modelpay.PayReq;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RechargeActivity extends ColoredStatusBarActivity {
    /**
     * Set in onTextChanged and read in afterTextChanged during the same edit; true when the text
     * has three or more digits after its last dot. It is only reassigned while the text contains a
     * dot.
     */
    boolean deleteLastChar;
    private TitleView mTitleView;
    private RecyclerView mRecyclerView;
    private TextView mTvDown,mTvBalance;
    private LinearLayout mLlSelectRecharge,mLlEdittextRecharge;
    private EditText mRechargeEdit;
    /**
     * Backing list for the amount grid. getAmountArray rebuilds it and item clicks change it in
     * place, leaving at most one entry selected after either.
     */
    private List<RechargeAmountBean> mRechargeAmountBeans = new ArrayList<>();
    private RechargeAmountAdapter mRechargeAmountAdapter;
    /**
     * mTitle selects the flow everywhere in this class by exact string match; mAmount holds the
     * grid amount that aliPay and wxPay send.
     */
    private String mTitle,mAmount;
    /**
     * Read from the edit box only on submit, and sent only by recharge.
     */
    private String rechargeMoney;// 最终充值的金额

    @Override
    protected int getContentViewId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        mTitle = getIntent().getStringExtra("title");
        mTitleView =  findViewById(R.id.title_recharge);
        mRecyclerView =  findViewById(R.id.recycler_recharge);
        mLlSelectRecharge =  findViewById(R.id.lin_select_recharge);
        mLlEdittextRecharge =  findViewById(R.id.lin_edittext_recharge);
        mRechargeEdit =  findViewById(R.id.edit_recharge);
        mTvDown =  findViewById(R.id.tv_down);
        mTvBalance =  findViewById(R.id.tv_balance);
        // Both grid flows start with submit enabled because getAmountArray preselects the first
        // amount; the free-entry flow starts disabled until refreshStates sees text.
        if ("支付宝充值".equals(mTitle)){
            mTvDown.setEnabled(true);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
            mLlSelectRecharge.setVisibility(View.VISIBLE);
            mLlEdittextRecharge.setVisibility(View.GONE);
        }else if ("微信充值".equals(mTitle)){
            mTvDown.setEnabled(true);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
            mLlSelectRecharge.setVisibility(View.VISIBLE);
            mLlEdittextRecharge.setVisibility(View.GONE);
        }else {
            mLlSelectRecharge.setVisibility(View.GONE);
            mLlEdittextRecharge.setVisibility(View.VISIBLE);
            mTvDown.setEnabled(false);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }

    @Override
    protected void initAction() {
        mTitleView.setTitle(mTitle);
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(v -> finish());

        // Amount tiles are laid out in three columns.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRechargeAmountAdapter = new RechargeAmountAdapter(R.layout.item_recharge_amount);
        mRecyclerView.setAdapter(mRechargeAmountAdapter);
        mRechargeAmountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks only the clicked tile as selected and records its amount in mAmount;
                // setNewData then redraws the grid from the same list.
                for (int i=0;i<mRechargeAmountBeans.size();i++){
                    if (i==position){
                        mAmount = mRechargeAmountBeans.get(i).getAmount();
                        mRechargeAmountBeans.get(i).setSelect(true);
                    }else {
                        mRechargeAmountBeans.get(i).setSelect(false);
                    }
                }
                mRechargeAmountAdapter.setNewData(mRechargeAmountBeans);
            }
        });

        // 点击提交
        mTvDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit text is read for every flow, but only the free-entry branch sends it.
                rechargeMoney = mRechargeEdit.getText().toString();
                if ("支付宝充值".equals(mTitle)){
                    // Pay flag "2" is used for the grid web-page flow and "7" for the free-entry
                    // flow below; both call the same newRecharge endpoint.
                    aliPay("2");

                }else if ("微信充值".equals(mTitle)){
                    wxPay();

                }else {
                    recharge("7");
                }
            }
        });

        // 输入金额监听器
        mRechargeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 小数点后超过两位时删除最后一位
                if (s.toString().contains(".")) {
                    // Counts the dot plus the digits after it. For "12.345", length 6 minus index
                    // 2 gives 4, so a third decimal triggers deletion; "12.34" gives 3 and is
                    // kept.
                    int decimalDigits = s.length() - s.toString().lastIndexOf(".");
                    deleteLastChar = decimalDigits >= 4;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }
                if (deleteLastChar) {
                    // setText runs this watcher again; on that pass "12.34" has only two decimals,
                    // so the flag clears and no further truncation happens.
                    mRechargeEdit.setText(s.toString().substring(0, s.toString().length() - 1));
                    mRechargeEdit.setSelection(mRechargeEdit.getText().length()); // 定位Edittext光标位置
                }
                //金额第一位为“.”的处理，自动填0并加点
                if (s.toString().startsWith(".")) {
                    // Typing "." first turns it into "0."; the setText runs this watcher again,
                    // and the text no longer starts with a dot.
                    mRechargeEdit.setText("0" + s);
                    mRechargeEdit.setSelection(mRechargeEdit.getText().length()); // 定位Edittext光标位置
                }

                refreshStates();
            }
        });
    }

    @Override
    protected void initData() {
        // The two requests run independently, and either may finish first.
        getInfo();
        getAmountArray();
    }

    // 输入金额监听方法
    private void refreshStates(){
        // Whitespace-only input counts as empty and keeps submit disabled.
        String content = mRechargeEdit.getText().toString().trim();
        if (content.length() > 0){
            mTvDown.setEnabled(true);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        }else {
            mTvDown.setEnabled(false);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }

    // 获取信息
    private void getInfo() {
        RetrofitFactory.getFactory().createService().getMyInformation(UserStatus.getSessionId(),UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyInformationBean>() {
                    @Override
                    public void onSuccess(MyInformationBean bean) {
                        // Concatenating with "" turns the balance into a string before
                        // CommonUtil.formatDouble formats it.
                        mTvBalance.setText(CommonUtil.formatDouble(bean.getData().getBalanceAmount()+""));
                    }
                });
    }

    // 获取支付宝充值金额数组和微信充值金额数组
    private void getAmountArray() {
        RetrofitFactory.getFactory().createService().getPayAmountArray(UserStatus.getSessionId(),UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<RechargeAmountArrayBean>() {
                    @Override
                    public void onSuccess(RechargeAmountArrayBean bean) {
                        // For the free-entry title neither branch runs, so the list is left as it
                        // was; its grid is hidden in that flow anyway.
                        if (bean != null){
                            RechargeAmountArrayBean.DataBean data = bean.getData();
                            if ("支付宝充值".equals(mTitle)){
                                mRechargeAmountBeans.clear();
                                List<String> list = data.getAliPayAmountArray();
                                for (int i =0;i<list.size();i++){
                                    RechargeAmountBean rechargeAmountBean = new RechargeAmountBean();
                                    // The first amount is preselected and stored in mAmount, so
                                    // submit has a value without a tap.
                                    if (i==0){
                                        mAmount = list.get(i);
                                        rechargeAmountBean.setSelect(true);
                                    }
                                    rechargeAmountBean.setAmount(list.get(i));
                                    mRechargeAmountBeans.add(rechargeAmountBean);
                                }

                            }else if ("微信充值".equals(mTitle)){
                                mRechargeAmountBeans.clear();
                                // The 微信充值 flow reads a different array field from the 支付宝充值 flow.
                                List<String> list = data.getAmountArray();
                                for (int i =0;i<list.size();i++){
                                    RechargeAmountBean rechargeAmountBean = new RechargeAmountBean();
                                    if (i==0){
                                        mAmount = list.get(i);
                                        rechargeAmountBean.setSelect(true);
                                    }
                                    rechargeAmountBean.setAmount(list.get(i));
                                    mRechargeAmountBeans.add(rechargeAmountBean);
                                }
                            }

                            mRechargeAmountAdapter.setNewData(mRechargeAmountBeans);
                        }
                    }
                });
    }

    // 支付宝充值
    private void aliPay(String payFlag){  // 网页支付宝支付
        // showLoading is paired with dismissLoading in both callbacks.
        showLoading();
        RetrofitFactory.getFactory().createService().newRecharge(UserStatus.getUuid(),UserStatus.getSessionId(),"zh",mAmount,payFlag)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BanlancePayBean>() {
                    @Override
                    public void onSuccess(BanlancePayBean bean) {
                        dismissLoading();
                        Intent intent = new Intent(RechargeActivity.this, ProgressWebViewActivity.class);
                        // The returned data is passed as the "html" extra together with the
                        // success URL; the web activity's result comes back under request code 2.
                        intent.putExtra("html",bean.getData());
                        intent.putExtra("success_url",UserStatus.getSuccessUrl());
                        intent.putExtra("isShowTitle",false);
                        startActivityForResult(intent,2);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.showLongToast(e.getMessage());
                        dismissLoading();
                    }
                });
    }

    // 快捷充值
    private void recharge(String payFlag) {
        showLoading();
        // Same request and web-page flow as aliPay, but it sends the typed amount rather than the
        // grid selection.
        RetrofitFactory.getFactory().createService().newRecharge(UserStatus.getUuid(),UserStatus.getSessionId(),"zh",rechargeMoney,payFlag)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BanlancePayBean>() {
                    @Override
                    public void onSuccess(BanlancePayBean bean) {
                        dismissLoading();
                        Intent intent = new Intent(RechargeActivity.this, ProgressWebViewActivity.class);
                        intent.putExtra("html",bean.getData());
                        intent.putExtra("success_url",UserStatus.getSuccessUrl());
                        intent.putExtra("isShowTitle",false);
                        startActivityForResult(intent,2);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.showLongToast(e.getMessage());
                        dismissLoading();
                    }
                });
    }

    // 微信充值
    private void wxPay() {
        showLoading();
        RetrofitFactory.getFactory().createService().wxPay(UserStatus.getUuid(),UserStatus.getSessionId(),mAmount)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WxPayBean>() {
                    @Override
                    public void onSuccess(WxPayBean wxPayBean) {
                        dismissLoading();
                        if(wxPayBean != null){
                            // The SDK request is sent from a new thread rather than from the main
                            // thread that delivers this callback.
                            Runnable payRunnable = new Runnable() {
                                @Override public void run() {
                                    WxPayBean.DataBean data = wxPayBean.getData();
                                    if (data != null) {
                                        PayReq request = new PayReq();
                                        request.appId = "YOUR_WECHAT_APP_ID";
                                        // Partner, prepay id, nonce, timestamp and signature are
                                        // copied from the server's response; packageValue is the
                                        // fixed "Sign=WXPay" value the WeChat SDK expects.
                                        request.partnerId = data.getPartnerid();
                                        request.prepayId= data.getPrepayid();
                                        request.packageValue = "Sign=WXPay";
                                        request.nonceStr= data.getNoncestr();
                                        request.timeStamp= String.valueOf(data.getTimestamp());
                                        request.sign= data.getSign();
                                        FruitsEStoreApplication.mWxapi.sendReq(request);
                                    }
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // The base handling runs first; then the loading dialog is dismissed and
                        // the message is shown with the app's own toast helper.
                        super.onFail(e);
                        dismissLoading();
                        com.norterix.fruitsEStore.toast.ToastUtils.show(RechargeActivity.this,e.getMessage());
                    }
                });
    }

    // EventBus接收微信支付结果信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeChatPaySuccess(WeChatPayEvent event) {
        if (event != null) {
            // payResult 0 is success and closes the screen with RESULT_OK, 1 is treated as
            // cancelled, and any other value as a failure.
            if (event.payResult == 0) {
                com.norterix.fruitsEStore.toast.ToastUtils.show(this,"支付成功");
                setResult(RESULT_OK);
                finish();
            } else if (event.payResult == 1){
                com.norterix.fruitsEStore.toast.ToastUtils.show(this, "取消支付");
            } else {
                com.norterix.fruitsEStore.toast.ToastUtils.show(this, "支付失败，请重新购买");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is the web-page payment; only result code 2 from it counts as success,
        // which is passed up as RESULT_OK.
        if (requestCode == 2 && resultCode == 2) {
            setResult(RESULT_OK);
            finish();
        }
    }

    // EventBus接收余额
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event){
        // Reloads the balance and rebuilds the grid, which resets the selection to the first
        // amount.
        getInfo();
        getAmountArray();
    }
}
