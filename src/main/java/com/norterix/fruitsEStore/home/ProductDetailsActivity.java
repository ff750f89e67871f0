/*
 * Shows a product detail screen with three tabs (product, detail and evaluation), a cart badge,
 * and a bottom bar for favouriting, customer service, adding to the cart and buying. initData
 * reads the goods id, sku and type from the intent, then getGoodsInfo decides between the
 * off-shelf layout and the normal layout; the normal layout builds the fragments and selects the
 * product tab. Add-to-cart and buy-now both first load the spec list in getProduct and open
 * BuyChooseDialog, and mAddType picks which request follows the user's choice. Buy-now sends the
 * chosen sku as JSON and passes the reply to ConfirmOrderActivity. A long press in the
 * customer-service dialog saves that image to external storage, behind a runtime
 * storage-permission check.
 */
package com.norterix.fruitsEStore.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.BuyImmediatelyConfirmOrderBean;
import com.norterix.fruitsEStore.data.GoodsInfo;
import com.norterix.fruitsEStore.data.GoodsItem;
import com.norterix.fruitsEStore.data.GoodsPropsBean;
import com.norterix.fruitsEStore.data.ShoppingCartListBean;
import com.norterix.fruitsEStore.data.WXPicBean;
import com.norterix.fruitsEStore.event.ChangeTabEvent;
import com.norterix.fruitsEStore.event.ProductDetailChangeTabEvent;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.event.RefreshShopCarDataEvent;
import com.norterix.fruitsEStore.home.fragment.DetailFragment;
import com.norterix.fruitsEStore.home.fragment.EvaluationFragment;
import com.norterix.fruitsEStore.home.fragment.ProductFragment;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.login.LoginActivity;
import com.norterix.fruitsEStore.mine.SetOrChangePayPasswordActivity;
import com.norterix.fruitsEStore.mine.SettingActivity;
import com.norterix.fruitsEStore.shoppingcart.ConfirmOrderActivity;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.SavePicUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.BuyChooseDialog;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.ShareDialog;
import com.norterix.fruitsEStore.widget.WXCustomerServiceDialog;
import com.just.agentweb.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * 商品详情
 */
@RuntimePermissions
public class ProductDetailsActivity extends ColoredStatusBarActivity implements View.OnClickListener, ProductFragment.FragmentListterner, WXCustomerServiceDialog.OnLongClickListener {

    //商品id
    public int mGoodsId;
    //商品规格skuId
    public String mSkuId;
    //是否选择过商品规格
    public boolean mSpecSelected;
    private ImageView mIvBack;
    private ImageView mIvBack2;
    /**
     * Shown instead of mLlShelf when the goods status is 1 or the info request fails with error
     * code 600; getGoodsInfo toggles these two views together in every branch, so exactly one of
     * them is visible.
     */
    private RelativeLayout mRlObtained;
    private LinearLayout mLlShelf;

    /**
     * One value per tab; refreshSelection maps each value to its fragment and to the text colours
     * of the three tab labels.
     */
    public enum Selection {
        PRODUCT, DETAIL, EVALUCTION
    }

    //区别是在购物车添加还是立即购买
    private int mAddType;
    /**
     * Read from the intent extra "type" (default 0) and used both in the goods info request and as
     * the "type" argument of the product fragment.
     */
    private int mType;
    private TextView mTvProduct;
    private TextView mTvDetail;
    private ImageView mIvCart;
    private TextView mTvEvaluation;
    private ImageView mIvShare;
    private FrameLayout mFrContainer;
    private ImageView mIvCollect;
    private LinearLayout mLlKf;
    private LinearLayout mLlCollection;
    private LinearLayout mLlShoppingCart;
    private TextView mTvAddCart;
    private TextView mTvBuyNow;
    private ProductFragment mProductFragment;
    private DetailFragment mDetailFragment;
    private EvaluationFragment mEvaluationFragment;

    /**
     * Starts as null so that the first refreshSelection(PRODUCT) is not skipped by the equality
     * check there.
     */
    private Selection mCurrentSelection = null;
    /**
     * An empty placeholder, so the first showFragment call has something non-null to hide; the
     * placeholder itself is never added to the container.
     */
    private Fragment currentFragment = new Fragment();
    private Badge mBadge;
    private ShareDialog mShareDialog;
    private String mIcon;
    private String mName;
    /**
     * 显示微信客服信息的弹窗
     */
    private WXCustomerServiceDialog mWxCustomerServiceDialog;
    private MessageBox mMessageBox;
    /**
     * mNumber and mSkuid hold the last choice confirmed in the dialog, so buyNow can be repeated
     * after the user sets a pay password. mSkuid is separate from mSkuId, which comes from the
     * intent and is used for info, sharing and collecting.
     */
    private String mNumber;
    private String mSkuid;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_product_details;
    }

    @Override
    protected void initView() {
        mIvBack = (ImageView) findViewById(R.id.left_icon);
        mIvBack2 = (ImageView) findViewById(R.id.back_icon);
        mRlObtained = (RelativeLayout) findViewById(R.id.rl_obtained);
        mLlShelf = (LinearLayout) findViewById(R.id.ll_shelf);
        mTvProduct = (TextView) findViewById(R.id.tv_product);
        mTvDetail = (TextView) findViewById(R.id.tv_detail);
        mIvCart = (ImageView) findViewById(R.id.iv_cart);
        mTvEvaluation = (TextView) findViewById(R.id.tv_evaluation);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mFrContainer = (FrameLayout) findViewById(R.id.fr_container);
        mIvCollect = (ImageView) findViewById(R.id.iv_collect);
        mLlKf = (LinearLayout) findViewById(R.id.ll_kf);
        mLlCollection = (LinearLayout) findViewById(R.id.ll_collection);
        mLlShoppingCart = (LinearLayout) findViewById(R.id.ll_shopping_cart);
        mTvAddCart = (TextView) findViewById(R.id.tv_add_cart);
        mTvBuyNow = (TextView) findViewById(R.id.tv_buy_now);
        //购物车徽章
        mBadge = new QBadgeView(this).bindTarget(mLlShoppingCart);
        mBadge.setBadgeTextSize(10, true);
        mBadge.setShowShadow(false);
        mBadge.getGravityOffsetY(true);

        //微信客服
        mWxCustomerServiceDialog = new WXCustomerServiceDialog(this);
        // The dialog calls back onLongClick on this activity, which starts the save-to-album path.
        mWxCustomerServiceDialog.setOnLongClickListener(this);
    }

    /**
     * Called back by ProductFragment; recounts the cart so the badge matches the server.
     */
    @Override
    public void getNumber() {
        getCartList();
    }

    @Override
    public void getIsCollect(int number) {
        if (number == 1) {
            mIvCollect.setSelected(true);
        } else {
            mIvCollect.setSelected(false);
        }
    }

    @Override
    protected void initAction() {
        mIvBack.setOnClickListener(this);
        mIvBack2.setOnClickListener(this);
        mTvProduct.setOnClickListener(this);
        mTvDetail.setOnClickListener(this);
        mTvEvaluation.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mLlKf.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
        mLlShoppingCart.setOnClickListener(this);
        mTvAddCart.setOnClickListener(this);
        mTvBuyNow.setOnClickListener(this);
        // The message box is built here so that showNeverAskAgainPic always has an instance to
        // show.
        initMessage();
    }

    private void initMessage() {
        // Used only when storage permission is permanently refused; its OK button opens this app's
        // system settings page so the user can grant the permission there.
        mMessageBox = new MessageBox(this)
                .setOKButtonContent("进入设置")
                .setCancelButtonContent("取消")
                .setDisplayContent("应用权限被拒绝,为了不影响您的使用,请手动开启!");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String tag) {
                Intent mIntent = new Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" scheme with this app's package name makes the settings intent open
                // this app's details page rather than a general list.
                mIntent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(mIntent);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });
    }

    @Override
    protected void initData() {
        // Only a logged-in user has a cart to count; a logged-out user sees 0.
        if (UserStatus.isLogin()){
            getCartList();
        }else{
            mBadge.setBadgeNumber(0);
        }
        mSpecSelected = getIntent().getBooleanExtra("specSelect",false);
        mType = getIntent().getIntExtra("type",0);
        mGoodsId = getIntent().getIntExtra("id", 0);
        mIcon = getIntent().getStringExtra("icon");
        mName = getIntent().getStringExtra("name");
        // Only the part before the first comma is kept, e.g. "12,34" becomes "12"; a value with no
        // comma is used as it is.
        mSkuId = getIntent().getStringExtra("skuId").contains(",") ? getIntent().getStringExtra("skuId").split(",")[0] : getIntent().getStringExtra("skuId");
        // Runs last because the request reads mGoodsId, mSkuId and mType, which are set just
        // above.
        getGoodsInfo();
    }

    private void getGoodsInfo() {
        showLoading();
        RetrofitFactory.getFactory().createService().getgoodsInfo(mGoodsId, mSkuId, mType)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsInfo>() {
                    @Override
                    public void onSuccess(GoodsInfo goodsInfo) {
                        dismissLoading();
                            // Status 1 shows the off-shelf layout and creates no fragments; any
                            // other status shows the normal page.
                            if (1 == goodsInfo.getData().getInfo().getStatus()) {
                                mRlObtained.setVisibility(View.VISIBLE);
                                mLlShelf.setVisibility(View.GONE);
                            } else {
                                mRlObtained.setVisibility(View.GONE);
                                mLlShelf.setVisibility(View.VISIBLE);
                                initFragment();
                                // On a later call from RefreshDataEvent, the fragments already
                                // exist. If the product tab is still selected, this returns early;
                                // otherwise it switches back to the product tab.
                                refreshSelection(Selection.PRODUCT);
                            }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        // Error 600 is treated like status 1. Any other failure still shows the
                        // normal page with its fragments.
                        if (e.getErrorCode() == 600) {
                            mRlObtained.setVisibility(View.VISIBLE);
                            mLlShelf.setVisibility(View.GONE);
                        } else {
                            mRlObtained.setVisibility(View.GONE);
                            mLlShelf.setVisibility(View.VISIBLE);
                            initFragment();
                            refreshSelection(Selection.PRODUCT);
                        }
                    }
                });
    }

    /**
     * 获得商品规格列表，以供选择购买
     */
    private void getProduct() {
        mLoadingView.show();
        RetrofitFactory.getFactory().createService().getProduct(mGoodsId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<GoodsPropsBean>() {
                    @Override
                    public void onSuccess(GoodsPropsBean goodsPropsBean) {
                        mLoadingView.dismiss();
                        // With a null or empty sku list no dialog opens, so the tap ends once the
                        // loading view is dismissed.
                        if (goodsPropsBean.getData().getSkus() != null && goodsPropsBean.getData().getSkus().size() != 0) {
                            BuyChooseDialog dialog = new BuyChooseDialog(ProductDetailsActivity.this, goodsPropsBean.getData(), "", "");
                            dialog.show();
                            //回调
                            dialog.setOnConfirmGetSkuIdInterface((skuId, number, selectInfo) -> {
                                // Saved for onActivityResult, which repeats buyNow with these
                                // values after a pay password is set.
                                mSkuid = skuId;
                                mNumber = number;
                                // The product fragment keeps the sku the user just chose.
                                mProductFragment.mSkuId = skuId;
                                if (mAddType == 0) {
                                    cardAddByNumber(skuId, number, dialog, selectInfo);
                                } else {
                                    buyNow(skuId, number);
                                }
                                // The dialog closes as soon as the request starts; cardAddByNumber
                                // also dismisses it again when it succeeds.
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        mLoadingView.dismiss();
                    }
                });
    }

    /**
     * The fragments are made on the first call only. A refresh keeps them, since each one reloads
     * itself on RefreshDataEvent. The product fragment gets mType through its arguments.
     */
    private void initFragment() {
        if (mProductFragment != null) {
            return;
        }
        mProductFragment = new ProductFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type",mType);
        mProductFragment.setArguments(bundle);
        mDetailFragment = new DetailFragment();
        mEvaluationFragment = new EvaluationFragment();
    }

    @Override
    public void onClick(View view) {
        // Each tap is routed by view id. Tab labels only switch fragments, and the two cart and
        // buy buttons differ only in the mAddType they set.
        switch (view.getId()) {
            case R.id.back_icon:
                finish();
                break;
            case R.id.iv_share:
                // A new dialog is made on each tap, and the field keeps only the latest one, which
                // is the one onDestroy dismisses.
                mShareDialog = new ShareDialog(this, R.style.dialog, mGoodsId, mSkuId, mIcon, mName);
                mShareDialog.show();
                mShareDialog.setDialogClick(new ShareDialog.DialogClick() {
                    @Override
                    public void doConfirm() {
                        if (mShareDialog != null) {
                            mShareDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.left_icon:
                finish();
                break;
            case R.id.ll_collection:
                // Collecting uses the sku from the intent, not the one picked in the spec dialog.
                collectById(mSkuId);
                break;
            case R.id.ll_kf:
                getPic();
                break;
            case R.id.ll_shopping_cart:
                // When logged in, posts a ChangeTabEvent naming "SHOPPINGCART" and closes this
                // screen. Otherwise it opens login with loginFinish set to true.
                if (UserStatus.isLogin()) {
                    EventBus.getDefault().post(new ChangeTabEvent("SHOPPINGCART"));
                    finish();
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtra("loginFinish",true);
                    startActivity(intent);
                }
                break;
            case R.id.tv_add_cart:
                // mAddType must be set before getProduct, because the dialog callback reads it
                // only after the spec list arrives.
                mAddType = 0;
                getProduct();
                break;
            case R.id.tv_buy_now:
                mAddType = 1;
                getProduct();
                break;
            case R.id.tv_detail:
                refreshSelection(Selection.DETAIL);
                break;
            case R.id.tv_evaluation:
                refreshSelection(Selection.EVALUCTION);
                break;
            case R.id.tv_product:
                refreshSelection(Selection.PRODUCT);
                break;
            default:
                break;
        }
    }

    private void showFragment(Fragment fragment) {
        // Nothing happens if the fragment is already current. Otherwise the old one is hidden, and
        // the new one is added to fr_container on first use and only shown afterwards, so each
        // fragment is added once and keeps its state.
        if (currentFragment != fragment) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.hide(currentFragment);
            // currentFragment is updated inside the same transaction, so the next call hides the
            // fragment being shown now.
            currentFragment = fragment;
            if (!fragment.isAdded()) {
                ft.add(R.id.fr_container, fragment).show(fragment).commit();
            } else {
                ft.show(fragment).commit();
            }
        }
    }

    //刷新界面
    public void refreshSelection(Selection selection) {
        // A null selection falls back to the product tab.
        if (selection == null) {
            selection = Selection.PRODUCT;
        }
        // Choosing the tab that is already selected does nothing, which avoids recolouring the
        // labels and starting an empty transaction.
        if (mCurrentSelection == selection) {
            return;
        }
        switch (selection) {
            case PRODUCT:
                mTvProduct.setTextColor(getResources().getColor(R.color.text_yellow));
                mTvDetail.setTextColor(getResources().getColor(R.color.text_black));
                mTvEvaluation.setTextColor(getResources().getColor(R.color.text_black));
                showFragment(mProductFragment);
                break;
            case DETAIL:
                mTvProduct.setTextColor(getResources().getColor(R.color.text_black));
                mTvDetail.setTextColor(getResources().getColor(R.color.text_yellow));
                mTvEvaluation.setTextColor(getResources().getColor(R.color.text_black));
                showFragment(mDetailFragment);
                break;
            case EVALUCTION:
                mTvProduct.setTextColor(getResources().getColor(R.color.text_black));
                mTvDetail.setTextColor(getResources().getColor(R.color.text_black));
                mTvEvaluation.setTextColor(getResources().getColor(R.color.text_yellow));
                showFragment(mEvaluationFragment);
                break;
            default:
                break;
        }
        // Recorded after the switch, so the early return above compares against the tab that is
        // actually shown.
        mCurrentSelection = selection;
    }

    /**
     * The image address returned by getPic. onLongClick loads the picture from it, and saveToAlbum
     * takes the file name from its last path segment.
     */
    private String mKfPic;

    /**
     * 获得微信的图片，以供弹出微信客服信息
     */
    private void getPic() {
        RetrofitFactory.getFactory().createService()
                .getPic(UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WXPicBean>() {
                    @Override
                    public void onSuccess(WXPicBean wxPicBean) {
                        // Stored before the dialog shows, so the long-press save has an address to
                        // work with.
                        mKfPic = wxPicBean.getData();
                        mWxCustomerServiceDialog.setPic(mKfPic);
                        mWxCustomerServiceDialog.show();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Failure handling is left to BaseObserver's default, and no dialog is
                        // shown.
                        super.onFail(e);
                    }
                });
    }

    //收藏商品
    private void collectById(String skuId) {
        showLoading();
        RetrofitFactory.getFactory().createService().collectById(skuId, UserStatus.getUuid(), UserStatus.getSessionId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        // On success the icon is flipped locally instead of being read back from
                        // the server, so it depends on the state getIsCollect set earlier; the
                        // server's message is shown as a toast.
                        if (mIvCollect.isSelected()) {
                            mIvCollect.setSelected(false);
                        } else {
                            mIvCollect.setSelected(true);
                        }
                        ToastUtils.show(ProductDetailsActivity.this, baseInfo.getMessage());
                    }

                    @Override
                    public void onFail(ApiException e) {
                     dismissLoading();
                    }
                });
    }

    //加入购物车
    private void cardAddByNumber(String skuIdString, String skuNumberString, BuyChooseDialog dialog, String selectTxt) {
        showLoading();
        RetrofitFactory.getFactory().createService().cardAddByNumber(mGoodsId, skuIdString, skuNumberString, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo cardAdd) {
                        dismissLoading();
                        ToastUtils.show(ProductDetailsActivity.this, "添加购物车成功");
                        dialog.dismiss();
                        // Writes the chosen spec into the product fragment's label with the prefix
                        // "已选：".
                        mProductFragment.mSelectCountText.setText("已选：" + selectTxt);
                        //刷新购物车页面
                        EventBus.getDefault().post(new RefreshShopCarDataEvent());
                        getCartList();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(e.getMessage());
                        dismissLoading();
                    }
                });
    }

    /**
     * These fields are filled from the buyNow reply, and jumpToConfirmOrder reads them when it
     * builds the intent.
     */
    private List<BuyImmediatelyConfirmOrderBean.DataBean.ItemBean> mFruitsItem;
    private String mGoodsItem;
    private double mTotal;
    private double mDiscountPrice;
    private double redFlowerMoneyCount;
    private double redFlowerNumber;

    private void buyNow(String skuId, String skuNumber) {
        showLoading();
        // Buy-now always sends a list with one item, so the JSON is an array holding a single
        // GoodsItem with the chosen sku and quantity.
        List<GoodsItem> listItem = new ArrayList<>();
        listItem.add(new GoodsItem(skuId, skuNumber));
        Gson gson = new Gson();
        String json = gson.toJson(listItem);
        // Kept so ConfirmOrderActivity receives the same item JSON under "goodsItems".
        mGoodsItem = json;
        RetrofitFactory.getFactory().createService()
                .getBuyImmediatelyConfirmOrder(UserStatus.getUuid(), UserStatus.getSessionId(), json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BuyImmediatelyConfirmOrderBean>() {
                    @Override
                    public void onSuccess(BuyImmediatelyConfirmOrderBean buyBean) {
                        dismissLoading();
                        mTotal = buyBean.getData().getTotal();
                        mFruitsItem = buyBean.getData().getItem();
                        // Since the request held one item, the first item in the reply is the
                        // goods being bought.
                        mDiscountPrice = buyBean.getData().getItem().get(0).getDiscountPrice();
                        redFlowerMoneyCount = buyBean.getData().getRedFlowerMoneyCount();
                        redFlowerNumber = buyBean.getData().getRedFlowerNumber();
                        // Called only after every field above is set, because the intent is built
                        // from them.
                        jumpToConfirmOrder();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(e.getMessage());
                        dismissLoading();
                        // Error 204 sends the user to set a pay password, with request code
                        // HasPayPwdCode; onActivityResult then repeats the purchase.
                        if (e.getErrorCode() == 204){
                            ToastUtils.show(ProductDetailsActivity.this,"请先设置支付密码");
                            Intent intent = new Intent(ProductDetailsActivity.this, SetOrChangePayPasswordActivity.class);
                            startActivityForResult(intent, HasPayPwdCode);
                        }
                    }
                });
    }

    /**
     * The request codes 1 and 2 let onActivityResult tell the two flows apart; both flows count
     * result code 1 as success.
     */
    private int VerifiedCode = 1;
    private int HasPayPwdCode = 2;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1 for VerifiedCode opens settings. Result 1 for HasPayPwdCode repeats buyNow with
        // the sku and quantity saved from the dialog. Any other pair is ignored.
        if (requestCode == VerifiedCode && resultCode == 1) {
            startActivity(new Intent(this, SettingActivity.class));
        }  else if (requestCode == HasPayPwdCode && resultCode == 1) {
            buyNow(mSkuid, mNumber);
        }
    }

    public void jumpToConfirmOrder() {
        Intent intent = new Intent(this, ConfirmOrderActivity.class);
        // putExtra needs a Serializable here, so the item list is passed through that cast.
        intent.putExtra("listobj", (Serializable) mFruitsItem);
        intent.putExtra("goodsItems", mGoodsItem);
        intent.putExtra("jumpType", "BuyNow");
        intent.putExtra("redFlowerNumber", redFlowerNumber);
        intent.putExtra("redFlowerMoneyCount", redFlowerMoneyCount);
        // The total is sent as a string, e.g. 25.5 becomes "25.5", while the two red-flower values
        // are sent as doubles.
        intent.putExtra("total","" + mTotal);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(ProductDetailChangeTabEvent event) {
        // A ProductDetailChangeTabEvent switches to the evaluation tab on the main thread.
        refreshSelection(Selection.EVALUCTION);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any dialog still showing is dismissed when the activity is destroyed; only the latest
        // share dialog is tracked.
        if (mShareDialog != null && mShareDialog.isShowing()){
            mShareDialog.dismiss();
        }
        if (mWxCustomerServiceDialog != null && mWxCustomerServiceDialog.isShowing()){
            mWxCustomerServiceDialog.dismiss();
        }
    }

    public void getCartList() {
        RetrofitFactory.getFactory().createService().getCartList(UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ShoppingCartListBean>() {
                    @Override
                    public void onSuccess(ShoppingCartListBean data) {
                        // The badge shows the total of all cart quantities, not the number of cart
                        // lines; e.g. lines with quantities 2 and 3 give 5. A null list gives 0.
                        int number = 0;
                        List<ShoppingCartListBean.DataBean.CartListBean> cartList = data.getData().getCartList();
                        if (cartList != null) {
                            for (int i = 0; i < cartList.size(); i++) {
                                number = number + cartList.get(i).getCartNumber();
                            }
                            mBadge.setBadgeNumber(number);
                        }else{
                            mBadge.setBadgeNumber(0);
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                    }
                });
    }

    //保存图片
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveToAlbum(Bitmap mBitmap) {

        //创建子文件
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "fruitStore");
        // The "fruitStore" folder under the external storage root is created the first time it is
        // needed.
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        //获取图片名
        String[] split = mKfPic.split("/");
        // The name is the current time in milliseconds followed by the last path segment of
        // mKfPic; e.g. "a/b/kf.png" at time 123 becomes "123kf.png", so repeated saves do not
        // overwrite each other.
        String fileName = System.currentTimeMillis() + split[split.length - 1];
        //命名
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            // The bitmap is written as JPEG at quality 100. The stream is flushed and closed
            // before onSaveSuccess, so the file is complete when it is registered.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            onSaveSuccess(file);

        } catch (IOException e) {
            // The error toast is posted to the UI thread, so it works whichever thread the save
            // runs on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ProductDetailsActivity.this, "保存失败" + e.toString(), Toast.LENGTH_SHORT).show();
                    LogUtils.e("保存失败:", e.toString());
                }
            });
            e.printStackTrace();
        } finally {
            // This close covers the case where compress or flush throws before the close in the
            // try block.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private void onSaveSuccess(File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Adds a MediaStore row with the file path and a JPEG MIME type, then broadcasts a
                // media scan for the file so it appears in the gallery.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                ContentResolver contentResolver = getContentResolver();
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(file)));
                Toast.makeText(ProductDetailsActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedSavePic() {
        // Runs when the user refuses the storage permission this time; the save is skipped.
        Toast.makeText(this, "您拒绝了该权限,将无法正常使用该功能!", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskAgainPic() {
        // Runs when the permission was refused with "don't ask again"; the message box anchored to
        // the decor view offers the way to settings.
        mMessageBox.show("标题", this.getWindow().getDecorView());
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The PermissionsDispatcher helper for this class routes the result to saveToAlbum or to
        // one of the two handlers above.
        ProductDetailsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onLongClick() {
        // SavePicUtils shows a bottom dialog for the customer-service image. When it has loaded a
        // non-null bitmap, saveToAlbumWithCheck checks storage permission before calling
        // saveToAlbum.
        SavePicUtils.getInstance().showBottomDialog(this, mKfPic, new SavePicUtils.OnLoadPicSuccessListener() {
            @Override
            public void onSuccess(Bitmap mBitmap) {
                if (mBitmap != null) {
                    ProductDetailsActivityPermissionsDispatcher.saveToAlbumWithCheck(ProductDetailsActivity.this, mBitmap);
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event){
        // A refresh reloads the badge and the goods info. The fragments are not rebuilt, because
        // initFragment returns early once they exist.
        if (UserStatus.isLogin()){
            getCartList();
        }else{
            mBadge.setBadgeNumber(0);
        }
        getGoodsInfo();
    }
}
