/*
 * Shows one product's detail screen. initView reads skuId, icon and name from the launching Intent
 * and binds the views, and initData starts getTreeDetail. The result of that call either shows the
 * expired panel or the detail body, builds the introduction and project fragments, sets the
 * collect icon and sets the buy button state. refreshSelection and showFragment switch the two
 * fragments inside one container, tracking the choice in mCurrentSelection and currentFragment.
 * Other clicks open the share, buy and customer-service dialogs or toggle the collection, and a
 * long press on the service picture saves it to the album after
 * TreeDetailActivityPermissionsDispatcher checks storage permission.
 */
package com.norterix.fruitsEStore.tree;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavio.videoplayerlibrary.JZVideoPlayer;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.TreeDetailBean;
import com.norterix.fruitsEStore.data.WXPicBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.SettingActivity;
import com.norterix.fruitsEStore.mine.VerifiedActivity;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.tree.fragment.IntroductionFragment;
import com.norterix.fruitsEStore.tree.fragment.ProjectFragment;
import com.norterix.fruitsEStore.util.SavePicUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.BuyTreeDialog;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.ShareTreeDialog;
import com.norterix.fruitsEStore.widget.WXCustomerServiceDialog;
import com.just.agentweb.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * 类描述     商品详情
 */
@RuntimePermissions
public class TreeDetailActivity extends ColoredStatusBarActivity implements View.OnClickListener,
        WXCustomerServiceDialog.OnLongClickListener {
    /**
     * Which of the two tabs is showing; refreshSelection compares against it to skip switching to
     * the tab already shown.
     */
    public enum Selection {
        INTRODUCTION,   //介绍
        PROJECT,        //项目
    }

    private FrameLayout mFrContainer;//fragment的容器

    private String mSkuId;          //商品id
    private String mIcon;           //商品图片
    private String mName;           //商品名字
    /**
     * Replaced by each successful load and handed to BuyTreeDialog and to both fragments'
     * arguments; a failed load leaves it unchanged.
     */
    private TreeDetailBean.DataBean mData;  //商品数据

    private ImageView mIvBack;      //返回
    private ImageView mIvBack2;     //返回
    private TextView mTvIntroduction;   //介绍
    private TextView mTvProject;    //项目
    private ImageView mIvShare;     //分享
    private LinearLayout mLlKf;     //客服
    private LinearLayout mLlCollection; //收藏
    private TextView mTvBuyNow;     //立即购买
    private RelativeLayout mRlExpired;  //无效商品

    private LinearLayout mLlTreeDetail;

    private ShareTreeDialog mShareDialog;     //分享
    private MessageBox mMessageBox;  //权限提示
    private WXCustomerServiceDialog mWxCustomerServiceDialog; //客服
    private BuyTreeDialog mBuyTreeDialog;//购买Dialog
    private ImageView mIvCollect;
    /**
     * Null until the first refreshSelection and reset after each successful load, so the call
     * that follows always goes ahead and shows the new fragments.
     */
    private Selection mCurrentSelection = null; //当前选择哪一个fragment

    private ProjectFragment mProjectFragment;          //项目
    private IntroductionFragment mIntroductionFragment; //介绍
    /**
     * Starts as a new Fragment that is never added, so the first showFragment call always sees a
     * different fragment and goes ahead, hiding this unadded instance in its transaction.
     */
    private Fragment currentFragment = new Fragment();
    private ArrayList<String> bannerList = new ArrayList<>(); //Banner显示
    /**
     * Request code passed with VerifiedActivity to startActivityForResult; onActivityResult
     * matches on it.
     */
    private int VerifiedCode = 1; //认证请求码
    /**
     * Customer-service picture path set by getPic; used both for the dialog and by saveToAlbum to
     * build the saved file name, so saving depends on getPic having succeeded first.
     */
    private String mKfPic;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tree_detail;
    }

    @Override
    protected void initView() {
        // Missing extras leave these null; mSkuId is sent with every server call here and passed
        // to the share and buy dialogs.
        mSkuId = getIntent().getStringExtra("skuId");
        mIcon = getIntent().getStringExtra("icon");
        mName = getIntent().getStringExtra("name");
        mIvBack = (ImageView) findViewById(R.id.left_icon);
        mIvBack2 = (ImageView) findViewById(R.id.back_icon);
        mTvIntroduction = (TextView) findViewById(R.id.tv_introduction);
        mTvProject = (TextView) findViewById(R.id.tv_project);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mFrContainer = (FrameLayout) findViewById(R.id.fr_container);
        mLlKf = (LinearLayout) findViewById(R.id.ll_kf);
        mLlCollection = findViewById(R.id.ll_collection);
        mIvCollect = findViewById(R.id.iv_collect);
        mTvBuyNow = (TextView) findViewById(R.id.tv_buy_now);

        mLlTreeDetail = findViewById(R.id.ll_tree_detail);
        mRlExpired = findViewById(R.id.rl_expired);

        // Built up front so showNeverAskAgainPic can show it later without creating it.
        initMessage();
    }

    @Override
    protected void initAction() {
        // One service dialog is made here and reused; getPic only sets its picture and shows it.
        mWxCustomerServiceDialog = new WXCustomerServiceDialog(this);
        mWxCustomerServiceDialog.setOnLongClickListener(this);
        mTvIntroduction.setOnClickListener(this);
        mTvProject.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mIvBack2.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mLlKf.setOnClickListener(this);
        mLlCollection.setOnClickListener(this);
        mTvBuyNow.setOnClickListener(this);
    }

    /**
     * 权限提示弹窗
     */
    private void initMessage() {
        // The OK button opens this app's system settings page so the user can grant storage by
        // hand; cancel does nothing.
        mMessageBox = new MessageBox(this).setOKButtonContent("进入设置").setCancelButtonContent("取消").
                setDisplayContent("应用权限被拒绝,为了不影响您的使用,请手动开启!");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String value) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                return null;
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void initData() {
        getTreeDetail();        //商品详情
    }

    /**
     * 创建Fragment
     */
    private void initFragment() {
        // New instances on every call, so each load replaces both fields, and showFragment adds
        // them to the container because they are not yet added.
        mIntroductionFragment = new IntroductionFragment(); //介绍
        mProjectFragment = new ProjectFragment();           //项目
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_introduction: //介绍
                refreshSelection(Selection.INTRODUCTION);
                break;
            case R.id.tv_project: //项目
                refreshSelection(Selection.PROJECT);
                break;
            case R.id.left_icon: //返回
                finish();
                break;
            case R.id.back_icon: //置顶返回
                finish();
                break;
            case R.id.iv_share://分享
                // A new share dialog per click, holding the current sku, icon and name; its
                // confirm callback only dismisses it.
                mShareDialog = new ShareTreeDialog(this, R.style.dialog, mSkuId, mIcon, mName);
                mShareDialog.show();
                mShareDialog.setDialogClick(new ShareTreeDialog.DialogClick() {
                    @Override
                    public void doConfirm() {
                        if (null != mShareDialog) {
                            mShareDialog.dismiss();
                        }
                    }
                });
                break;
            case R.id.ll_kf: //在线客服
                // The picture is fetched on every tap before the dialog shows; on failure the
                // dialog stays closed.
                getPic();
                break;
            case R.id.ll_collection: //收藏
                collectById(mSkuId);
                break;
            case R.id.tv_buy_now: //购买
                // Built fresh with the last loaded data; when the dialog asks for real-name
                // verification, VerifiedActivity is started for a result under VerifiedCode.
                mBuyTreeDialog = new BuyTreeDialog(this, mData, mSkuId);
                mBuyTreeDialog.show();
                mBuyTreeDialog.setOnRealNameInterface(new BuyTreeDialog.OnRealNameInterface() {
                    @Override
                    public void onRelaName() {
                        startActivityForResult(new Intent(TreeDetailActivity.this, VerifiedActivity.class), VerifiedCode);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品详情
     */
    private void getTreeDetail() {
        // Emptied on every load, including reloads triggered by RefreshDataEvent.
        bannerList.clear();
        // Runs on the io scheduler and delivers on the main thread so the callbacks can touch
        // views; the call is bound to the activity lifecycle.
        RetrofitFactory.getFactory().createService().getTreeDetail(UserStatus.getUuid(), UserStatus.getSessionId(), mSkuId)
                .compose(this.<TreeDetailBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<TreeDetailBean>() {
                    @Override
                    public void onSuccess(final TreeDetailBean treeDetailBean) {
                        // A null body or null data returns early and leaves the screen as it was.
                        if (treeDetailBean == null) {
                            return;
                        }
                        mData = treeDetailBean.getData();
                        if (mData == null) {
                            return;
                        }

                        // Status 1 marks the product invalid: the expired panel replaces the
                        // detail body and nothing else is set up, so no fragments are built.
                        if (1 == mData.getStatus()) {
                            mRlExpired.setVisibility(View.VISIBLE);
                            mLlTreeDetail.setVisibility(View.GONE);
                            return;
                        } else {
                            mRlExpired.setVisibility(View.GONE);
                            mLlTreeDetail.setVisibility(View.VISIBLE);
                        }

                        // Fresh fragments are created and mCurrentSelection is cleared before
                        // refreshSelection, so the introduction tab is shown and highlighted even
                        // if it was already selected before this reload.
                        initFragment();
                        mCurrentSelection = null;
                        refreshSelection(Selection.INTRODUCTION);
                        // Collect flag 1 means already collected; any other value shows the icon
                        // unselected.
                        if (1 == mData.getCollectFlag()) {
                            mIvCollect.setSelected(true);
                        } else {
                            mIvCollect.setSelected(false);
                        }

                        TreeDetailBean.DataBean.ShopProductSkuBean shopProductSku = mData.getShopProductSku();
                        // Without a sku section the buy button keeps its earlier state and the
                        // fragments receive no arguments.
                        if (shopProductSku == null) {
                            return;
                        }
                        // With stock left, the outage time decides: if it parses to 5000 ms after
                        // now, relTime is 5000 and buying stays enabled; at 3000 ms before now
                        // relTime is -3000 and the button shows ended and is disabled.
                        if (shopProductSku.getReserve() > 0) { //库存大于0
                            String outageTime = mData.getOutageTime();
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            try {
                                Date date = simpleDateFormat.parse(outageTime);
                                long relTime = date.getTime() - System.currentTimeMillis();
                                if (relTime < 0) {
                                    mTvBuyNow.setText("已结束");
                                    mTvBuyNow.setBackgroundColor(Color.parseColor("#cccccc"));
                                    mTvBuyNow.setEnabled(false);
                                } else {
                                    mTvBuyNow.setText("立即购买");
                                    mTvBuyNow.setBackgroundColor(Color.parseColor("#FFA11B"));
                                    mTvBuyNow.setEnabled(true);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // No stock disables the button whatever the outage time is.
                            mTvBuyNow.setEnabled(false);
                            mTvBuyNow.setText("已售罄");
                            mTvBuyNow.setBackgroundColor(Color.parseColor("#cccccc"));
                        }

                        // One bundle goes to both fragments, carrying the sku id and the whole
                        // data bean.
                        Bundle bundle = new Bundle();
                        bundle.putString("skuId", mSkuId);
                        bundle.putSerializable("treeDetailBean", mData);
                        mIntroductionFragment.setArguments(bundle);
                        mProjectFragment.setArguments(bundle);

                        // mCurrentSelection is already INTRODUCTION from the call above, so this
                        // call returns at once without a new transaction.
                        refreshSelection(Selection.INTRODUCTION);
                    }

                    @Override
                    public void onFail(final ApiException e) {
                        super.onFail(e);
                        dismissLoading();
                        // Error code 600 shows the expired panel. Any other failure shows the
                        // detail body with new fragments that have no arguments; because
                        // mCurrentSelection is not cleared here, refreshSelection only switches
                        // when the introduction tab is not already current.
                        if (e.getErrorCode() == 600) {
                            mRlExpired.setVisibility(View.VISIBLE);
                            mLlTreeDetail.setVisibility(View.GONE);
                        } else {
                            mRlExpired.setVisibility(View.GONE);
                            mLlTreeDetail.setVisibility(View.VISIBLE);
                            initFragment();
                            refreshSelection(Selection.INTRODUCTION);
                        }
                    }
                });
    }

    /**
     * 在线客服
     */
    private void getPic() {
        RetrofitFactory.getFactory().createService().getPic(UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(this.<WXPicBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<WXPicBean>() {
                    @Override
                    public void onSuccess(WXPicBean wxPicBean) {
                        // The picture is kept in mKfPic for a later album save before the dialog
                        // displays it.
                        mKfPic = wxPicBean.getData();
                        mWxCustomerServiceDialog.setPic(mKfPic);
                        mWxCustomerServiceDialog.show();
                    }

                    @Override
                    public void onFail(final ApiException e) {
                        super.onFail(e);
                    }
                });
    }

    /**
     * 收藏
     *
     * @param productSkuId
     */
    private void collectById(String productSkuId) {
        // The loading indicator stays up until either callback dismisses it.
        showLoading();
        RetrofitFactory.getFactory().createService().collectTreeById(productSkuId, UserStatus.getUuid(), UserStatus.getSessionId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(final BaseInfo baseInfo) {
                        dismissLoading();
                        // The server call toggles the collection, so success flips the icon
                        // locally instead of reloading the detail, then toasts the server's
                        // message.
                        if (mIvCollect.isSelected()) {
                            mIvCollect.setSelected(false);
                        } else {
                            mIvCollect.setSelected(true);
                        }
                        ToastUtils.show(TreeDetailActivity.this, baseInfo.getMessage());
                    }

                    @Override
                    public void onFail(final ApiException e) {
                        super.onFail(e);
                        dismissLoading();
                    }
                });
    }

    /**
     * 刷新详情内容
     *
     * @param newSelection
     */
    public void refreshSelection(Selection newSelection) {
        // Null falls back to the introduction tab.
        if (newSelection == null) {
            newSelection = Selection.INTRODUCTION;
        }

        // Choosing the current tab does nothing, so repeated taps make no fragment transaction.
        if (mCurrentSelection == newSelection) {
            return;
        }

        switch (newSelection) {
            case INTRODUCTION:      //介绍
                mTvIntroduction.setTextColor(getResources().getColor(R.color.text_yellow));
                mTvProject.setTextColor(getResources().getColor(R.color.text_black));
                showFragment(mIntroductionFragment);
                break;
            case PROJECT:           //项目
                mTvIntroduction.setTextColor(getResources().getColor(R.color.text_black));
                mTvProject.setTextColor(getResources().getColor(R.color.text_yellow));
                showFragment(mProjectFragment);
                break;
            default:
                break;
        }
        // Recorded only after the tab colours and fragment have been switched.
        mCurrentSelection = newSelection;
    }

    /**
     * 展现详情下fragment
     *
     * @param fragment
     */
    private void showFragment(Fragment fragment) {
        // Only one fragment is visible at a time: the old one is hidden, and the new one is added
        // to fr_container on first use and only shown afterwards, so each keeps its state between
        // switches.
        if (currentFragment != fragment) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();  //调用getSupportFragmentManager().beginTransaction()得到FragmentTransaction实例；
            transaction.hide(currentFragment);                          //将一个fragment隐藏；
            currentFragment = fragment;                                 //保存当前的fragment;
            if (fragment != null && !fragment.isAdded()) {
                // commitAllowingStateLoss lets the switch go through even after the activity state
                // has been saved.
                transaction.add(R.id.fr_container, fragment).show(fragment).commitAllowingStateLoss();
            } else {
                transaction.show(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * 客服长按监听
     */
    @Override
    public void onLongClick() {
        // A long press on the service picture opens a save sheet; a non-null loaded bitmap goes
        // through the permission check before saveToAlbum runs.
        SavePicUtils.getInstance().showBottomDialog(this, mKfPic, new SavePicUtils.OnLoadPicSuccessListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (null != bitmap) {
                    TreeDetailActivityPermissionsDispatcher.saveToAlbumWithCheck(TreeDetailActivity.this, bitmap);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The video player handles back first; only when it does not take the press does the
        // activity's own back handling run.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any playing video is released whenever the screen pauses.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from VerifiedActivity opens SettingActivity and closes this screen.
        if (requestCode == VerifiedCode && resultCode == 1) {
            startActivity(new Intent(this, SettingActivity.class));
            finish();
        }
    }

    /**
     * 保存到相册
     *
     * @param bitmap
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void saveToAlbum(final Bitmap bitmap) {
        // Files go into a fruitStore folder at the root of external storage, created on first use.
        File appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "fruitStore");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }

        // The name is the current time in ms followed by the last path segment of mKfPic, e.g.
        // a/b/kf.jpg at 1000 ms gives 1000kf.jpg, so saves at different times get different names.
        String[] strings = mKfPic.split("/");
        //生成保存文件的路径
        String fileName = System.currentTimeMillis() + strings[strings.length - 1];
        final File file = new File(appDir, fileName);

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            //7.0及以上重置VmPolicy
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A fresh empty VmPolicy carries no file-URI detection, so the file Uri broadcast
                // in onSaveSuccess does not trip StrictMode on N and later.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }

            // Quality 100 keeps full JPEG quality; after the stream is flushed and closed, the
            // file is registered with the media store.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            onSaveSuccess(file);
        } catch (final IOException e) {
            // The error toast is posted to the UI thread so it works whatever thread this method
            // runs on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TreeDetailActivity.this, "保存失败" + e.toString(), Toast.LENGTH_SHORT).show();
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

    private void onSaveSuccess(final File file) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Inserts the file path and JPEG type into the external image table, then
                // broadcasts a scan of the file so the gallery lists it.
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));//保存成功后通知系统相册刷新
                Toast.makeText(TreeDetailActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedSavePic() {
        // Reached when storage is refused but may still be asked for again, or when a target below
        // 23 lacks it.
        Toast.makeText(this, "您拒绝了该权限,将无法正常使用该功能!", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskAgainPic() {
        // Reached after a refusal with never-ask-again; the message box leads to this app's
        // settings page.
        mMessageBox.show("标题", this.getWindow().getDecorView());
    }

    @Override
    @SuppressLint("NeedOnRequestPermissionsResult")
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] grantResults,
                                           @NonNull int[] grantResult) {
        // Only the third array, the grant results, is forwarded; the dispatcher acts only on its
        // own request code.
        TreeDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResult);
    }

    /**
     * 订阅方法
     * 收到刷新事件时重新获取商品详情
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        // Each RefreshDataEvent reloads the whole detail, refetching the collect flag, the stock
        // state and the fragments.
        getTreeDetail();
    }
}
