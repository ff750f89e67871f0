/*
 * Shows the wallet balance and a paged list of wallet entries, and routes the withdraw button
 * using the verification status, bound card count and payment password flag from the starting
 * intent. getBalance fetches the page held in mPageNumber: page 1 replaces the list, and later
 * pages are appended when the scroll view reaches its bottom, until the server's total page count
 * is reached. isLoading and isMore keep the scroll listener from starting overlapping or surplus
 * requests. Results returned from the withdraw, verification and password screens either reload
 * from page 1, open the next screen, or close the wallet.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.AccountLogBean;
import com.norterix.fruitsEStore.data.WalletBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.adapter.WalletListAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.WrapContentListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WalletActivity extends ColoredStatusBarActivity {

    private TitleView mTitleView;
    private TextView mTvWithDraw;
    private TextView mTvRecharge;
    private TextView mTvBalance;
    private WrapContentListView mListView;
    private WalletListAdapter mAdapter;

    private NestedScrollView mNestedScrollView;
    /**
     * Request code for VerifiedActivity, which sets result code 1 after a successful submission.
     */
    private int VerifiedCode=1;
    /**
     * Request code for the payment password screen. Result code 1 from it leads straight on to
     * withdrawal.
     */
    private int HasPayPwdCode=2;
    /**
     * 1-based page that getBalance requests. It is reset to 1 before every full reload.
     */
    private int mPageNumber =1;
    private List<WalletBean.DataBean.ListBean> mList = new ArrayList<>();
    /**
     * A status string from the intent, not a name: the withdraw button compares it with "11",
     * "12", "2" and "3", and it is forwarded to recharge and withdraw.
     */
    private String realName;
    private int mCardCount;
    private boolean mHavePwd;
    /**
     * Cleared once the loaded page equals the server's total page count, and set again whenever
     * paging restarts from page 1.
     */
    private boolean isMore=true;
    /**
     * Set by the scroll listener before it requests a page and cleared in getBalance's doFinally,
     * so at most one scroll-triggered request runs at a time.
     */
    private boolean isLoading;
    private LinearLayout mLinEmpty;

    @Override
    protected void initView() {
        mNestedScrollView = (NestedScrollView) findViewById(R.id.ns_wallet);
        mTvRecharge = (TextView) findViewById(R.id.tv_recharge);
        mTvWithDraw = (TextView) findViewById(R.id.tv_withdraw);
        mTvBalance = (TextView) findViewById(R.id.tv_balance);
        mLinEmpty = (LinearLayout) findViewById(R.id.lin_empty);
        mTitleView = (TitleView) findViewById(R.id.title_wallet);
        mTitleView.setTitle("钱包");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mListView = (WrapContentListView) findViewById(R.id.wlv_capital_flow);
        // The adapter is built on mList itself, so getBalance changes mList in place and then
        // calls notifyDataSetChanged.
        mAdapter = new WalletListAdapter(this, mList);
        mListView.setAdapter(mAdapter);

    }

    @Override
    protected void initAction() {
        mTvRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(WalletActivity.this, SelectRechargeMethodActivity.class);
                intent.putExtra("realName",realName);
                // Recharge is started with request code 2. An RESULT_OK result from it falls
                // through to the final branch of onActivityResult, which closes the wallet.
                startActivityForResult(intent,2);
            }
        });

        mNestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //判断NestedScrollView是否已经到底

                if (((v.getChildAt(0).getHeight() - v.getHeight()) == v.getScrollY())){
                    //加载更多
                    if (isMore && !isLoading){
                        isLoading = true;
                        // The page number is increased before the request, so getBalance asks for
                        // the next page.
                        mPageNumber++;
                        getBalance();
                    }


                }
            }
        });


        mTvWithDraw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only statuses "11" and "12" can withdraw, and only after the card count and
                // password checks below. "2" just shows a toast; "3" and every other value open
                // verification.
                if ("11".equals(realName) || "12".equals(realName)) {
                    if (mCardCount>0) {
                        if (mHavePwd) {
                            Intent intent = new Intent(WalletActivity.this, WithDrawActivity.class);
                            intent.putExtra("realName", realName);
                            startActivityForResult(intent,6);
                        } else {

                            ToastUtils.show(WalletActivity.this, "请先设置支付密码!");
                            // Once the password is set, HasPayPwdCode with result 1 brings the
                            // user straight to withdrawal in onActivityResult.
                            startActivityForResult(new Intent(WalletActivity.this, SetOrChangePayPasswordActivity.class), HasPayPwdCode);

                        }

                    } else {
                        ToastUtils.show(WalletActivity.this, "请先绑定银行卡");

                    }

                } else {
                    if ("2".equals(realName)){
                        ToastUtils.show(WalletActivity.this, "实名认证审核中");
                    }else if ("3".equals(realName)){
                        ToastUtils.show(WalletActivity.this, "实名认证失败,请重新实名认证");
                        startActivityForResult(new Intent(WalletActivity.this, VerifiedActivity.class), VerifiedCode);
                    }else {
                        ToastUtils.show(WalletActivity.this, "请先实名认证");
                        startActivityForResult(new Intent(WalletActivity.this, VerifiedActivity.class), VerifiedCode);
                    }


                }
            }
        });
    }
    @Override
    protected int getContentViewId() {
        return R.layout.activity_wallet;
    }

    @Override
    protected void initData() {
        // Missing extras default to no password and zero cards, which makes withdrawal show the
        // bank card toast.
        realName = getIntent().getStringExtra("realName");
        mHavePwd = getIntent().getBooleanExtra("havePwd", false);
        mCardCount = getIntent().getIntExtra("cardCount", 0);

        // The first load does not set isLoading, so a bottom-reached scroll during it can start
        // another request.
        getBalance();



    }
    private void getBalance() {
        RetrofitFactory.getFactory().createService()
                .getWallet( mPageNumber, FruitsEStoreApplication.mPageSize,UserStatus.getSessionId(),UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> isLoading = false)
                .subscribe(new BaseObserver<WalletBean>() {
                    @Override
                    public void onSuccess(final WalletBean baseInfo) {
                        // An empty page shows the empty view and returns after the balance is
                        // set. The balance text therefore updates whether or not the page has
                        // entries; an empty page 1 also empties the list.
                        if (baseInfo.getData().getList().size()==0) {
                            mTvBalance.setText(CommonUtil.formatDouble(String.valueOf(baseInfo.getData().getBalance())));
                            if (mPageNumber==1) {
                                mList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                            mLinEmpty.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                            return;
                        } else {
                            mLinEmpty.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);

                        }
                        mTvBalance.setText(CommonUtil.formatDouble(String.valueOf(baseInfo.getData().getBalance())));
                        // For example, with a total page count of 3, loading page 3 clears isMore,
                        // so further scrolling requests nothing.
                        if (mPageNumber==baseInfo.getData().getTotalPage()){
                            isMore=false;
                        }

                        // Clearing only on page 1 makes reloads replace the list, while scrolled
                        // pages append to it.
                        if (mPageNumber==1) {
                            mList.clear();
                        }

                        mList.addAll(baseInfo.getData().getList());

                        mAdapter.notifyDataSetChanged();
                    }
                });
    }
    private void getAccountLog() {
        // Shows loading for the account log request and hides it on either outcome. The returned
        // AccountLogBean is not read here.
        showLoading();
        RetrofitFactory.getFactory().createService()
                .getAccountLog( mPageNumber, FruitsEStoreApplication.mPageSize,UserStatus.getSessionId(),UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<AccountLogBean>() {
                    @Override
                    public void onSuccess(final AccountLogBean baseInfo) {
                        dismissLoading();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful withdrawal, paging restarts and the balance reloads after a 1000 ms
        // delay posted on a new Handler.
        if (requestCode==6&&resultCode==RESULT_OK){
            mPageNumber = 1;
            isMore=true;
            Handler handler = new Handler();
            Runnable runnable = new Runnable(){
                @Override
                public void run () {
                    // 需要延迟执行的代码
                    getBalance();
                }
            };
            handler.postDelayed(runnable, 1000);
        }else if (requestCode==VerifiedCode && resultCode==1){
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        }else if (requestCode==HasPayPwdCode && resultCode==1){
            Intent intent = new Intent(WalletActivity.this, WithDrawActivity.class);
            intent.putExtra("realName", realName);
            startActivityForResult(intent, 6);
        }else if (resultCode==RESULT_OK){
            finish();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent message) {
        // Restarts paging from page 1 so the reload replaces the list and scrolling can load more
        // pages again.
        mPageNumber =1;
        isMore=true;
            getBalance();


    }
}
