/*
 * Offers three recharge methods and opens RechargeActivity with the matching title. The
 * quick-recharge row is gated on the user's real-name status from the "realName" extra, any
 * pending bank card, the card count and the quick-pay binding flag. Card data comes from
 * getUserInfo at start and on each RefreshDataEvent, so a tap before that response sees a card
 * count of 0 and a null pending flag. Any child that returns RESULT_OK finishes this screen with
 * RESULT_OK as well.
 */
package com.norterix.fruitsEStore.mine;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectRechargeMethodActivity extends ColoredStatusBarActivity implements View.OnClickListener {
    /**
     * Has the same value as VerifiedCode; onActivityResult separates the two requests only by
     * their result code.
     */
    private static final int REQUEST_CODE = 1;              // 银行卡个数判断,请求码
    private TitleView mTitleView;
    private LinearLayout mLlKj,mLlZfb,mLlWx;
    private int VerifiedCode = 1;
    private String realName;                                // 实名认证code,
    private String mApplyBankFlag;                          // 待审核的银行卡,
    private int mCardCount;                                 // 银行卡个数,
    /**
     * Built once in initMessage and shown when the user has cards but no quick-pay binding.
     */
    private MessageBox mMessageBox;                        // 快捷支付
    @Override
    protected int getContentViewId() {
        return R.layout.activity_select_recharge_method;
    }

    @Override
    protected void initView() {
        realName = getIntent().getStringExtra("realName");
        mTitleView =  findViewById(R.id.title_select_recharge);
        mLlKj =  findViewById(R.id.ll_kj);
        mLlZfb =  findViewById(R.id.ll_zfb);
        mLlWx =  findViewById(R.id.ll_wx);

        initMessage();
    }

    @Override
    protected void initAction() {
        mTitleView.setTitle("充值");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(v -> finish());

        mLlZfb.setOnClickListener(this);
        mLlWx.setOnClickListener(this);
        mLlKj.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        getUserInfo();
    }

    @Override
    public void onClick(View v) {
        // Built up front for all three rows; only the cases that go on to RechargeActivity attach
        // a title.
        Intent intent = new Intent(SelectRechargeMethodActivity.this, RechargeActivity.class);
        switch (v.getId()){
            // realName "11" or "12" passes on to the card checks. "2" means review is pending and
            // stops here. "3", or any other value including a missing extra, opens
            // VerifiedActivity.
            case R.id.ll_kj: //  快捷支付
                // 先完成实名认证
                if ("11".equals(realName)||"12".equals(realName)){

                }else if ("2".equals(realName)){
                    ToastUtils.show(SelectRechargeMethodActivity.this, "实名认证审核中");
                    return;
                }else if ("3".equals(realName)){
                    ToastUtils.show(SelectRechargeMethodActivity.this, "实名认证失败,请重新实名认证");
                    startActivityForResult(new Intent(SelectRechargeMethodActivity.this, VerifiedActivity.class), VerifiedCode);
                    return;
                }else {
                    ToastUtils.show(SelectRechargeMethodActivity.this, "请先实名认证");
                    startActivityForResult(new Intent(SelectRechargeMethodActivity.this, VerifiedActivity.class), VerifiedCode);
                    return;
                }

                // 判断该用户有没有待审核的银行卡
                if ("1".equals(mApplyBankFlag)){
                    // A pending card blocks quick recharge before the card count is checked.
                    ToastUtils.show(SelectRechargeMethodActivity.this, "您有待审核中的银行卡，请联系客服");
                    return;
                }

                // 判断用户是否添加了银行卡
                if (mCardCount == 0){
                    // Also taken when getUserInfo has not returned yet, because mCardCount starts
                    // at 0.
                    ToastUtils.show(SelectRechargeMethodActivity.this, "请先添加银行卡");
                    startActivityForResult(new Intent(SelectRechargeMethodActivity.this, AddBankCardActivity.class), REQUEST_CODE);
                    return;
                }

                // 判断用户是否绑定快捷支付银行卡
                if ("0".equals(UserStatus.getBankFlag())){
                   // When the card is not bound, the dialog offers AddFastBankCardActivity instead
                   // of opening RechargeActivity.
                   mMessageBox.show("",getWindow().getDecorView());
                }else {
                    intent.putExtra("title", "快捷充值");
                    startActivityForResult(intent, 2);
                }
                break;

            case R.id.ll_zfb: // 支付宝
                intent.putExtra("title", "支付宝充值");
                startActivityForResult(intent, 2);
                break;

            case R.id.ll_wx:   // 微信
                intent.putExtra("title", "微信充值");
                startActivityForResult(intent, 2);
                break;
        }
    }

    // 获取个人信息
    private void getUserInfo() {
        RetrofitFactory.getFactory().createService().getMyInformation(UserStatus.getSessionId(),UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyInformationBean>() {
                    @Override
                    public void onSuccess(MyInformationBean bean) {
                        // Only these two fields are refreshed; realName still comes from the
                        // intent extra.
                        mApplyBankFlag = bean.getData().getApplyBankFlag(); // 待审核的银行卡
                        mCardCount = bean.getData().getCardCount();  // 银行卡个数
                    }
                });
    }

    // 设置弹出框
    private void initMessage() {
        // The OK button opens AddFastBankCardActivity without a request code, so its result never
        // reaches onActivityResult; cancel does nothing.
        mMessageBox = new MessageBox(this).setTitleContent("是否绑定快捷支付银行卡?")
                .setCancelButtonContent("取消").setOKButtonContent("确定");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public String onSelected(String content) {
                Intent intent = new Intent(SelectRechargeMethodActivity.this, AddFastBankCardActivity.class);
                startActivity(intent);
                return null;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK from any child, including RechargeActivity after a payment, closes this screen
        // and forwards the success.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == VerifiedCode && resultCode == 1) {
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        }
    }

    // EventBus刷新个人信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event){
        // Refreshes only the card data used by the quick-recharge checks.
        getUserInfo();
    }
}
