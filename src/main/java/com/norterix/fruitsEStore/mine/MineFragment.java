/*
 * Drives the user's account page: initView binds views and builds the dialogs and order-count
 * badges, initAction routes every click to onClick, and the data reloads whenever the page is
 * shown again, pulled to refresh or sent a RefreshDataEvent. Each reload fires three independent
 * requests: profile, order counts and flower total. Their results are written to the views on the
 * main thread. The profile response is cached in mMyInformationBean, and several click branches
 * read it and do nothing until it has loaded. The customer-service icon fetches an image URL and
 * shows it in a dialog; a long press on that image saves it to external storage after a runtime
 * write-permission check.
 */
package com.norterix.fruitsEStore.mine;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.BaseFragment;
import com.norterix.fruitsEStore.data.CheckInBean;
import com.norterix.fruitsEStore.data.FlowerRecordBean;
import com.norterix.fruitsEStore.data.HttpResult;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.data.OrderNumberBean;
import com.norterix.fruitsEStore.data.WXPicBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.home.MerchantsJoinActivity;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.mine.order.MyOrderActivity;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.tree.MyTreeOrderActivity;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.SavePicUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.CheckInDialog;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.RoundImageView;
import com.norterix.fruitsEStore.widget.WXCustomerServiceDialog;
import com.just.agentweb.LogUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import q.rorbin.badgeview.QBadgeView;

/**
 * PermissionsDispatcher generates MineFragmentPermissionsDispatcher from this annotation; that
 * class provides saveToAlbumWithCheck and the permission-result routing used further down.
 */
@RuntimePermissions
public class MineFragment extends BaseFragment implements View.OnClickListener,
        WXCustomerServiceDialog.OnLongClickListener, OnRefreshListener {

    /**
     * Row containers that act as click targets; the four mLlBadge* views serve only as anchors for
     * the QBadgeView counters.
     */
    private LinearLayout mLlhead, mLlAllorders, mLlWaitPay, mLlWaitSend,
            mLlWaitReceive, mLlReceiveAddress, mLlInviteFriends,
            mLlMyCollect, mLlHelpCenter,mLinZsjm, mLlSetting,
            mLlBalance, mLlBank, mLlBadgeWait, mLlBadgeSend,LLMineTree,
            mLlBadgePay, mLlBadgeEvaluation, mLlWaitEvaluation,
            mLlWaitPayReturn, mLlFlower,mLlYJ;
    /**
     * Created once in initView and reused for every check-in result.
     */
    private CheckInDialog dialog;
    private TextView checkInText;

    private TextView mTvHead, mTvDaili, mTvBalance, mTvBankcard, mTvFullcoupon, mTvFlower;
    private RoundImageView mRvHead;
    /**
     * Last successful profile response; null until getPersonInformation succeeds. Balance,
     * bank-card and invite clicks return early while it is null.
     */
    private MyInformationBean mMyInformationBean;
    private ImageView mIvSuper;
    /**
     * VerifiedCode is the request code for VerifiedActivity, checked in onActivityResult. Its
     * value 1 equals the news screen's request code, so the two are told apart only by result
     * code. attach counts onAttach calls and gates onHiddenChanged reloads.
     */
    private int VerifiedCode = 1, attach = 0;
    /**
     * Counters for pending payment, shipping, receipt and review, in that order, as bound in
     * initView and filled by getNumber.
     */
    private QBadgeView mBadge1, mBadge2, mBadge3, mBadge4;
    private WXCustomerServiceDialog mWxCustomerServiceDialog;
    private LinearLayout checkInLL;
    private ImageView mIvKf,mIvNews,mIvRed;

    /**
     * headURL keeps the last avatar URL actually loaded and is passed to the invite screen. mKfPic
     * keeps the customer-service image URL from getPic; both the long-press save and the saved
     * file name depend on it.
     */
    private String headURL, mKfPic;
    private MessageBox mMessageBox;
    /**
     * Derived in setUpView and read by the commission click.
     */
    private boolean isAgent;
    private SmartRefreshLayout mMineSmart;

    @Override
    protected void initData() {
    }

    @Override
    protected int getInflaterLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {

        checkInLL = view.findViewById(R.id.ll_check_in);//签到
        mMineSmart = view.findViewById(R.id.mine_smart);//下拉刷新
        mIvKf = view.findViewById(R.id.iv_kf);//客服
        mIvRed = view.findViewById(R.id.iv_red);//红点
        checkInText = view.findViewById(R.id.tv_check_in);//签到文字
        mLlhead = view.findViewById(R.id.ll_mine_information);//个人信息
        LLMineTree = view.findViewById(R.id.ll_mine_tree);//我的果树
        mIvNews = view.findViewById(R.id.iv_news);//消息
        mRvHead = view.findViewById(R.id.iv_head_pic);//头像
        mTvHead = view.findViewById(R.id.tv_username);//用户名
        mTvDaili = view.findViewById(R.id.tv_daili);//代理商
        mTvBalance = view.findViewById(R.id.tv_balance);//余额
        mTvFullcoupon = view.findViewById(R.id.tv_full_coupon);//满减优惠
        mTvBankcard = view.findViewById(R.id.tv_bankcard);//银行卡

        mIvSuper = view.findViewById(R.id.iv_super);//代理商标识显示
        mLlFlower = view.findViewById(R.id.ll_flower);//花朵
        mLlAllorders = view.findViewById(R.id.ll_all_orders);//全部订单
        mLlWaitPay = view.findViewById(R.id.ll_wait_pay);
        mLlWaitSend = view.findViewById(R.id.ll_wait_send);
        mLlWaitReceive = view.findViewById(R.id.ll_wait_get);
        mLlBadgeWait = view.findViewById(R.id.ll_badge_wait);
        mLlBadgeSend = view.findViewById(R.id.ll_badge_send);
        mLlBadgePay = view.findViewById(R.id.ll_badge_pay);
        mLlBadgeEvaluation = view.findViewById(R.id.ll_badge_evaluation);
        mLinZsjm = view.findViewById(R.id.ll_zsjm);//招商加盟
        mLlWaitEvaluation = view.findViewById(R.id.ll_wait_evaluation);
        mLlWaitPayReturn = view.findViewById(R.id.ll_pay_return);

        mTvFlower = view.findViewById(R.id.tv_flower);//代金券金额
        mLlReceiveAddress = view.findViewById(R.id.ll_receive_address);
        mLlInviteFriends = view.findViewById(R.id.ll_invite_friends);
        mLlMyCollect = view.findViewById(R.id.ll_my_collect);
        mLlHelpCenter = view.findViewById(R.id.ll_help_center);
        mLlSetting = view.findViewById(R.id.ll_setting);
        mLlYJ = view.findViewById(R.id.ll_my_yj);
        mLlBalance = view.findViewById(R.id.ll_balance);
        mLlBank = view.findViewById(R.id.ll_bank);
        // Each badge is attached to its anchor row and starts at zero until getNumber returns real
        // counts.
        dialog = new CheckInDialog(getActivity());
        mBadge1 = new QBadgeView(getActivity());
        mBadge1.setShowShadow(false);
        mBadge1.bindTarget(mLlBadgePay).setBadgeNumber(0);
        mBadge2 = new QBadgeView(getActivity());
        mBadge2.setShowShadow(false);
        mBadge2.bindTarget(mLlBadgeSend).setBadgeNumber(0);
        mBadge3 = new QBadgeView(getActivity());
        mBadge3.setShowShadow(false);
        mBadge3.bindTarget(mLlBadgeWait).setBadgeNumber(0);
        mBadge4 = new QBadgeView(getActivity());
        mBadge4.setShowShadow(false);
        mBadge4.bindTarget(mLlBadgeEvaluation).setBadgeNumber(0);
        mWxCustomerServiceDialog = new WXCustomerServiceDialog(getActivity());
        // The dialog reports long presses back through onLongClick below.
        mWxCustomerServiceDialog.setOnLongClickListener(this);
        // Builds the settings prompt ahead of time so showNeverAskAgainPic can show it at once.
        initMessage();

    }

    @Override
    protected void initAction() {

        // One listener serves all rows; onClick dispatches on the view id.
        mLlhead.setOnClickListener(this);
        mLinZsjm.setOnClickListener(this);
        LLMineTree.setOnClickListener(this);
        mIvNews.setOnClickListener(this);
        mLlBalance.setOnClickListener(this);
        mLlBank.setOnClickListener(this);
        checkInLL.setOnClickListener(this);
        mLlReceiveAddress.setOnClickListener(this);
        mLlInviteFriends.setOnClickListener(this);
        mLlMyCollect.setOnClickListener(this);
        mLlHelpCenter.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mLlYJ.setOnClickListener(this);
        mLlAllorders.setOnClickListener(this);
        mLlFlower.setOnClickListener(this);
        mIvKf.setOnClickListener(this);
        mLlWaitPay.setOnClickListener(this);
        mLlWaitSend.setOnClickListener(this);
        mLlWaitReceive.setOnClickListener(this);
        mLlWaitEvaluation.setOnClickListener(this);
        mLlWaitPayReturn.setOnClickListener(this);
        // Only pull-to-refresh is used; it calls onRefresh, which reloads all three data sources.
        mMineSmart.setEnableLoadmore(false);
        mMineSmart.setEnableRefresh(true);
        mMineSmart.setOnRefreshListener(this);
    }


    /**
     * 初始化弹出框
     */
    private void initMessage() {
        // Shown when write permission is permanently denied. Confirming opens the system
        // app-details settings page so the user can grant the permission by hand; cancelling does
        // nothing.
        mMessageBox = new MessageBox(getActivity())
                .setOKButtonContent("进入设置")
                .setCancelButtonContent("取消")
                .setDisplayContent("应用权限被拒绝,为了不影响您的使用,请手动开启!");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public void onCancel() {

            }

            @Override
            public String onSelected(String msg) {

                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                // The "package" scheme with this app's package name selects which app's settings
                // page opens.
                Uri uri = Uri.fromParts("package", getActivity().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);

                return null;
            }
        });
    }

    private void checkIn(){



        // Sends the check-in request. bindToLifecycle ties the subscription to the fragment's
        // lifecycle, the network call runs on the io scheduler, and callbacks arrive on the main
        // thread so views can be touched. Every request in this class follows the same pattern.
        RetrofitFactory.getFactory()
                .createService()
                .signRedFlower(UserStatus.getUuid(),UserStatus.getSessionId())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResult<CheckInBean>>() {
                    @Override
                    public void onSuccess(HttpResult<CheckInBean> data) {

                        // Shows the flower amount awarded and marks the button selected so later
                        // taps skip checkIn. It then reloads the flower total, since checking in
                        // changes it.
                        dialog.setContent(data.getData().getSignRedFlower());
                        dialog.show();
                        checkInLL.setSelected(true);
                        checkInText.setText("已签");
                        redFlowerLog();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();

                    }
                });

    }

    /**
     * 获取花朵记录
     */
    private void redFlowerLog(){


        // Fetches the flower log with arguments 1 and 1; only the total count from the response is
        // used here.
        RetrofitFactory.getFactory()
                .createService()
                .redFlowerLog(UserStatus.getUuid(),UserStatus.getSessionId(),1,1)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<FlowerRecordBean>() {
                    @Override
                    public void onSuccess(FlowerRecordBean data) {

                        // The count is turned into a string, passed through
                        // CommonUtil.formatDouble, and shown with the yuan suffix.
                        mTvFlower.setText(CommonUtil.formatDouble(data.getData().getRedFlowerCount() + "")+"元");
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dissmissLoadingView();

                    }
                });

    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.ll_mine_information://个人信息
                // Opens login when logged out; a logged-in tap does nothing.
                if (!UserStatus.isLogin()) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));

                }
                break;
            case R.id.ll_zsjm://招商入驻
               startActivity(new Intent(getActivity(),MerchantsJoinActivity.class));
                break;
            case R.id.ll_mine_tree://我的十里种果
                startActivity(new Intent(getActivity(),MyTreeOrderActivity.class));
                break;
            case R.id.iv_news://消息界面
                Intent intent1=new Intent(getActivity(), MyNewsActivity.class);
                // Request code 1: when the news screen returns result code 2, onActivityResult
                // reloads the profile, which also refreshes the unread red dot.
                startActivityForResult(intent1,1);
                break;
            case R.id.iv_kf://客服
                getPic();
                break;
            case R.id.ll_balance://余额
                if (!UserStatus.isLogin()) {
                    return;
                }
                // Passes the real-name state as a string, the card count and whether a pay
                // password exists. Nothing happens until the profile has loaded.
                if (mMyInformationBean != null) {
                    intent = new Intent(getActivity(), WalletActivity.class);
                    intent.putExtra("realName", mMyInformationBean.getData().getRealNameState() + "");
                    intent.putExtra("cardCount", mMyInformationBean.getData().getCardCount());
                    intent.putExtra("havePwd", mMyInformationBean.getData().isHavePayPwd());
                    startActivity(intent);
                }
                break;
            case R.id.ll_bank://我的银行卡
                if (!UserStatus.isLogin()) {
                    return;
                }
                if (mMyInformationBean == null) {
                    return;
                }
                // Real-name states 11 and 12 open the bank-card list with deletion enabled, using
                // request code 6. State 2 only shows an under-review toast. State 3 and every
                // other value show a toast and open VerifiedActivity. For example, state 0 gives
                // "please verify first" and then the verification screen.
                if (mMyInformationBean.getData().getRealNameState() == 11 || mMyInformationBean.getData().getRealNameState() == 12) {
                    intent = new Intent(getActivity(), ChoseBankCardActivity.class);
                    intent.putExtra("realName", mMyInformationBean.getData().getRealName());
                    intent.putExtra("isDelete", true);
                    startActivityForResult(intent, 6);
                } else if (mMyInformationBean.getData().getRealNameState() == 2) {
                    ToastUtils.show(getActivity(), "实名认证审核中");
                } else if (mMyInformationBean.getData().getRealNameState() == 3) {
                    ToastUtils.show(getActivity(), "实名认证失败,请重新实名认证");
                    intent = new Intent(getActivity(), VerifiedActivity.class);
                    startActivityForResult(intent, VerifiedCode);
                } else {
                    ToastUtils.show(getActivity(), "请先实名认证");
                    intent = new Intent(getActivity(), VerifiedActivity.class);
                    startActivityForResult(intent, VerifiedCode);
                }
                break;
            case R.id.ll_flower://花朵
                switchActivity(MyFlowerActivity.class);
                break;
            case R.id.ll_all_orders://全部订单
                // The currentPosition extra, 0 to 4 in these branches, tells MyOrderActivity which
                // order list to open, matching the row tapped.
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("currentPosition", 0);
                startActivity(intent);
                break;
            case R.id.ll_wait_pay://待付款
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("currentPosition", 1);
                startActivity(intent);

                break;
            case R.id.ll_wait_send://待发货
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("currentPosition", 2);
                startActivity(intent);

                break;
            case R.id.ll_wait_get://待收货
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("currentPosition", 3);
                startActivity(intent);

                break;
            case R.id.ll_wait_evaluation://待评价
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("currentPosition", 4);
                startActivity(intent);

                break;
            case R.id.ll_pay_return://退货退款
                intent = new Intent(getActivity(), MyOrderActivity.class);
                intent.putExtra("currentPosition", 0);
                startActivity(intent);
                break;
            case R.id.ll_receive_address://收货地址
                intent = new Intent(getActivity(), ShippingAddressActivity.class);
                // Opens the address list with isFromOrder set to false.
                intent.putExtra("isFromOrder", false);
                startActivity(intent);
                break;
            case R.id.ll_invite_friends://邀请好友
                // Needs the cached profile because the nickname is sent along.
                if (mMyInformationBean == null) {
                    return;
                }
                intent = new Intent(getActivity(), InviteFriendsActivity.class);
                // The avatar URL is added only if one has been loaded. The "phone" extra actually
                // carries the nickname, which setUpView fills with "用户" plus the phone number when
                // it is empty.
                if (!TextUtils.isEmpty(headURL)) {
                    intent.putExtra("url", headURL);
                }
                intent.putExtra("phone", mMyInformationBean.getData().getNickName());
                startActivity(intent);

                break;
            case R.id.ll_my_collect://我的收藏
                switchActivity(MyCollectionActivity.class);

                break;
            case R.id.ll_help_center://帮助中心
                switchActivity(HelpCenterActivity.class);
                break;
            case R.id.ll_setting://设置
                // Settings opens for result with request code 6, and only when logged in.
                if (UserStatus.isLogin()) {
                    startActivityForResult(new Intent(getActivity(), SettingActivity.class), 6);
                }
                break;
            case R.id.ll_my_yj://佣金
                // isAgent is true only when logged in, the profile has loaded and userType is not
                // 1.
                if (isAgent) {
                    switchActivity(MyAgencyCommissionActivity.class);
                } else {
                    ToastUtils.show(getActivity(),"您还未成为代理商");
                }
                break;

            case R.id.ll_check_in:
                // The selected state means already checked in. It is set by a successful checkIn
                // or by the profile's sign field, so tapping again sends no second request.
                if (!checkInLL.isSelected()) {
                    checkIn();

                }

                break;
            default:
                break;

        }
    }


    /**
     * 获取个人信息
     */
    private void getPersonInformation() {
        // When logged out, no request is sent. setUpView shows placeholders because every field it
        // sets also checks isLogin, even if an old profile is still cached.
        if (!UserStatus.isLogin()) {
            setUpView();
            return;
        }
        RetrofitFactory.getFactory()
                .createService()
                .getMyInformation(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyInformationBean>() {
                    @Override
                    public void onSuccess(MyInformationBean data) {
                        // Cached before the views update, so setUpView and later clicks read this
                        // response.
                        mMyInformationBean = data;

                        // The red dot appears only when the unread message count is above zero.
                        if (mMyInformationBean.getData().getMsgCount() > 0){
                            mIvRed.setVisibility(View.VISIBLE);
                        }else {
                            mIvRed.setVisibility(View.GONE);
                        }
                        // Stores the bank flag in UserStatus so other code can read it without
                        // this response.
                        UserStatus.saveBankFlag(mMyInformationBean.getData().getBankFlag());
                        // A sign value of "1" means today's check-in is still open and the button
                        // reads 签到. Any other value shows the already-signed state.
                        if (data.getData().getSign().equals("1")){

                            checkInLL.setSelected(false);
                            checkInText.setText("签到");
                        }else {
                            checkInLL.setSelected(true);
                            checkInText.setText("已签");
                        }
                        setUpView();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });


    }

    /**
     * 获取待付款 待发货 待收货 待评价 数量
     */
    private void getNumber() {
        // Unlike getPersonInformation, this request does not check login first. The four counts go
        // straight to the badges.
        RetrofitFactory.getFactory()
                .createService()
                .getNumber(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<OrderNumberBean>() {
                    @Override
                    public void onSuccess(OrderNumberBean data) {

                        //待付款
                        mBadge1.setBadgeNumber(data.getData().getWaitPay());
                        mBadge2.setBadgeNumber(data.getData().getWaitSend());
                        mBadge3.setBadgeNumber(data.getData().getWaitReceive());
                        mBadge4.setBadgeNumber(data.getData().getWaitEvaluate());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });
    }


    /**
     * 更新view
     */
    private void setUpView() {

        // An empty nickname is replaced in the cached bean itself, with "用户" followed by the phone
        // number, so the invite click later sends the same name.
        if (mMyInformationBean != null) {
            if (TextUtils.isEmpty(mMyInformationBean.getData().getNickName())) {
                mMyInformationBean.getData().setNickName("用户" + UserStatus.getPhone());
            }
        }
        // Each text field falls back to a placeholder unless the profile has loaded and the user
        // is logged in.
        mTvHead.setText(mMyInformationBean != null && UserStatus.isLogin() ? mMyInformationBean.getData().getNickName() : "未登录");

        if (mMyInformationBean != null) {
            // Uses the default avatar when the URL is empty or the user is logged out. headURL
            // changes only when a real avatar is loaded, so otherwise it keeps its earlier value.
            if (TextUtils.isEmpty(mMyInformationBean.getData().getAvatarUrl()) || !UserStatus.isLogin()) {
                mRvHead.setImageResource(R.drawable.mine_avatar);
            } else {
                headURL = mMyInformationBean.getData().getAvatarUrl();
                Glide.with(getActivity()).load(mMyInformationBean.getData().getAvatarUrl()).into(mRvHead);
            }
        }else {
            mRvHead.setImageResource(R.drawable.mine_avatar);
        }

        // Balance is formatted by CommonUtil.formatDouble with a ¥ prefix; the fallback is "¥0",
        // and the card count falls back to "0张".
        mTvBalance.setText(mMyInformationBean != null && UserStatus.isLogin() ? "¥" + CommonUtil.formatDouble("" + mMyInformationBean.getData().getBalanceAmount()) : "¥0");
        mTvBankcard.setText(mMyInformationBean != null && UserStatus.isLogin() ? mMyInformationBean.getData().getCardCount() + "张" : "0张");


        if (mMyInformationBean != null && UserStatus.isLogin()) {
            // isAgent starts true and is cleared only for userType 1, so any other type counts as
            // an agent. Only type 2 shows the commission row and the agent label. The label text
            // is set for levels 1 to 3 only; other levels keep the previous text.
            isAgent = true;
            if (mMyInformationBean.getData().getUserType() == 1) {//1普通用户
                mTvDaili.setVisibility(View.INVISIBLE);
                isAgent = false;

            } else if (mMyInformationBean.getData().getUserType() == 2) {//2.代理商
                mLlYJ.setVisibility(View.VISIBLE);
                mTvDaili.setVisibility(View.VISIBLE);

                if (mMyInformationBean.getData().getAgentLevel() == 1) {
                    mTvDaili.setText("一级代理商");
                } else if (mMyInformationBean.getData().getAgentLevel() == 2) {
                    mTvDaili.setText("二级代理商");
                } else if (mMyInformationBean.getData().getAgentLevel() == 3) {
                    mTvDaili.setText("三级代理商");
                }

            }

        } else {
            isAgent = false;
            mTvDaili.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * 获取客服微信图片
     */
    private void getPic() {


        // Fetches the image URL on every tap. mKfPic is set before the dialog opens, so a long
        // press always sees the URL that was shown.
        RetrofitFactory.getFactory()
                .createService()
                .getPic(UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WXPicBean>() {
                    @Override
                    public void onSuccess(WXPicBean data) {
                        mKfPic = data.getData();
                        mWxCustomerServiceDialog.setPic(mKfPic);
                        mWxCustomerServiceDialog.show();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // VerifiedActivity returning result 1 leads on to SettingActivity. The news screen, also
        // on request code 1, returning result 2 reloads the profile.
        if (requestCode == VerifiedCode && resultCode == 1) {
            startActivity(new Intent(getActivity(), SettingActivity.class));
        } else if (requestCode == 1 && resultCode == 2){
            getPersonInformation();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Incremented on each attach and never decremented, so once it is above zero it stays that
        // way.
        attach++;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs the same three reloads as pull-to-refresh when the fragment is shown again, but
        // only after it has attached.
        if (!hidden && attach > 0) {
            getPersonInformation();
            getNumber();
            redFlowerLog();
        }
    }


    /**
     * 保存图片
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveToAlbum(final Bitmap bitmap) {
        //获取外部存储路径并创建文件夹
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "";
        // Saves into a "fruitStore" folder under the external storage root, creating it if it is
        // missing.
        File filePath = new File(path, "fruitStore");
        if (!filePath.exists()) {
            filePath.mkdirs();
        }

        // The file name is the current milliseconds followed by the last path segment of mKfPic.
        // For example, a URL ending in "/kf/wx.jpg" saved at 123 ms gives "123wx.jpg", so repeated
        // saves do not overwrite each other.
        String[] strings = mKfPic.split("/");
        String imgName = System.currentTimeMillis() + strings[strings.length - 1];
        final File file = new File(filePath, imgName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            // Always writes JPEG at quality 100, whatever the source format. The stream is flushed
            // and closed before onSaveSuccess, so the file is complete when the media store reads
            // it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            //保存图片后发送广播通知更新数据库
            onSaveSuccess(file);
        } catch (final IOException e) {
            //错误返回信息
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "保存失败" + e.toString(),
                            Toast.LENGTH_SHORT).show();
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
        //写入媒体库并通知图库扫描
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registers the file in MediaStore with its path and JPEG MIME type, then
                // broadcasts a media scan request so gallery apps list the image.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                getActivity().getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                getActivity().sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
                Toast.makeText(getActivity(), "保存成功", Toast.LENGTH_SHORT).show();
            }
        });

    }


    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedSavePic() {
        // Called by the generated dispatcher after a plain denial; the user can still be asked
        // again next time.
        Toast.makeText(getActivity(), "您拒绝了该权限,将无法正常使用该功能!", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskAgainPic() {
        // Called after a permanent denial; shows the settings prompt built in initMessage,
        // anchored to the window's decor view.
        mMessageBox.show("标题", getActivity().getWindow().getDecorView());
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // Hands permission results to the generated dispatcher, which then calls saveToAlbum or
        // one of the two denial handlers above.
        MineFragmentPermissionsDispatcher.onRequestPermissionsResult(MineFragment.this, requestCode, grantResults);
    }

    /**
     * 长按保存图片到本地
     */
    @Override
    public void onLongClick() {
        // SavePicUtils shows a bottom dialog for mKfPic and returns the loaded bitmap. A null
        // bitmap is ignored. Otherwise saveToAlbumWithCheck requests write permission before
        // saveToAlbum runs.
        SavePicUtils.getInstance().showBottomDialog(getActivity(), mKfPic, new SavePicUtils.OnLoadPicSuccessListener() {
            @Override
            public void onSuccess(final Bitmap bitmap) {
                if (bitmap != null) {
                    MineFragmentPermissionsDispatcher.saveToAlbumWithCheck(MineFragment.this, bitmap);
                }
            }
        });

    }


    /**
     * Delivered on the main thread; runs the same three reloads as pull-to-refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent){
        getPersonInformation();
        getNumber();
        redFlowerLog();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getPersonInformation();
        getNumber();
        redFlowerLog();
        // Ends the refresh animation at once rather than when the three requests finish; their
        // results fill in the views afterwards.
        refreshLayout.finishRefresh();
    }
}
