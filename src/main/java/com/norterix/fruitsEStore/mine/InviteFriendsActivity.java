/*
 * Shows the user's invite code, a QR code and share link built from it, and a paged list of
 * invited friends. The invite code and first page load on start. Scrolling the NestedScrollView to
 * its bottom fetches the next page, with isLoading blocking overlapping requests and isMore
 * stopping after the last page. A RefreshDataEvent reloads the code and restarts the list from
 * page 1. The invite button goes through InviteFriendsActivityPermissionsDispatcher, which calls
 * back into goShare, showDenied or showNeverAskAgain, and the copy icon puts the built link on the
 * clipboard.
 */
package com.norterix.fruitsEStore.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.InviteCodeBean;
import com.norterix.fruitsEStore.data.InviteListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.adapter.InviteFriendsListAdapter;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.util.ZXingUtils;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.WrapContentListView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class InviteFriendsActivity extends ColoredStatusBarActivity implements View.OnClickListener {

    private TitleView mTitleView;
    private ImageView mIvInvite;
    private TextView mTvInviteCode;
    private ImageView mIvQrCode;
    /**
     * Full registration link; it stays null until getInviteCode succeeds, which the copy action
     * checks for.
     */
    private String mUrl;
    private WrapContentListView mListView;
    /**
     * Passed to InviteFriendsListAdapter. Pages are appended to it, and it is cleared only when
     * page 1 arrives.
     */
    List<InviteListBean.DataBean.ListBean> mList = new ArrayList<>();
    private InviteFriendsListAdapter mAdapter;
    private int mPageNumber = 1;
    /**
     * isMore turns false once the last page loads. isLoading is true while a scroll-triggered page
     * request is in flight and is reset in doFinally.
     */
    private boolean isMore = true;
    private boolean isLoading = false;
    private NestedScrollView mNsInvite;
    private LinearLayout emptyView;
    private String headURL;
    private String phone;
    private MessageBox mMessageBox;
    private TextView mShareUrl;
    private ImageView mIvCopy;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_invite_friends;
    }

    @Override
    protected void initView() {
        // The head URL and phone are not shown here; they are only forwarded to the share screen.
        headURL = getIntent().getStringExtra("url");
        phone = getIntent().getStringExtra("phone");
        emptyView = findViewById(R.id.lin_empty);
        mTitleView = findViewById(R.id.title_invite_friends);
        mShareUrl = findViewById(R.id.tv_invite_friends_share_url);
        mIvCopy = findViewById(R.id.iv_copy);
        mTitleView.setTitle("邀请好友");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mIvCopy.setOnClickListener(this);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView = findViewById(R.id.lv_invite_friends);
        mAdapter = new InviteFriendsListAdapter(this, mList);
        mListView.setAdapter(mAdapter);
        mIvInvite = findViewById(R.id.iv_invite);
        mTvInviteCode = findViewById(R.id.tv_invite_code);
        mIvQrCode = findViewById(R.id.iv_qr);
        mNsInvite = findViewById(R.id.ns_invite);
        // The permission dialog is built up front so showNeverAskAgain can show it directly.
        initMessage();

    }

    @Override
    protected void initAction() {
        mIvInvite.setOnClickListener(this);
        mNsInvite.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int i, int i1, int i2, int i3) {
                // The bottom is reached when the scroll offset equals the content height minus the
                // viewport height, e.g. 2400 - 1600 = 800.
                if (nestedScrollView.getChildAt(0).getHeight() - nestedScrollView.getHeight() == nestedScrollView.getScrollY()) {//到达底部
                    if (isMore && !isLoading) {
                        // The flag is set before the request so further scroll events during the
                        // load do not increment the page again.
                        isLoading = true;
                        mPageNumber++;
                        getInviteList();

                    }
                }
            }
        });
    }

    @Override
    protected void initData() {
        // Both requests are issued together; the list starts at page 1.
        getInviteCode();
        getInviteList();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_invite://邀请分享
                InviteFriendsActivityPermissionsDispatcher.goShareWithCheck(this);
                break;
            case R.id.iv_copy://复制邀请链接
                ClipboardManager cm = (ClipboardManager) getSystemService(InviteFriendsActivity.CLIPBOARD_SERVICE);
                // A null link means the code request has not succeeded, so nothing is copied.
                if (mUrl == null) {
                    ToastUtils.show(this, "邀请链接获取失败");
                    break;
                }
                ClipData mClipData = ClipData.newPlainText(null, mUrl);// 将URL放入剪贴板管理器
                cm.setPrimaryClip(mClipData);
                ToastUtils.show(this, "复制成功");
                break;
        }
    }

    /**
     * 获取邀请码
     */
    private void getInviteCode() {
        RetrofitFactory.getFactory()
                .createService()
                .getInviteCode(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InviteCodeBean>() {
                    @Override
                    public void onSuccess(InviteCodeBean inviteCodeBean) {
                        // The link is the server base URL, then the register path, then the invite
                        // code as a query parameter. The same string is encoded into a 264x264 QR
                        // bitmap and also shown as text.
                        mUrl = inviteCodeBean.getData().getServerUrl() + "login/register?inviteCode=" + inviteCodeBean.getData().getInviteCode();
                        Bitmap bitmap = ZXingUtils.createQRImage(mUrl, 264, 264);
                        mTvInviteCode.setText(inviteCodeBean.getData().getInviteCode());
                        Glide.with(InviteFriendsActivity.this).load(bitmap).into(mIvQrCode);
                        mShareUrl.setText(mUrl);
                    }

                    @Override
                    public void onFail(ApiException e) {

                    }
                });
    }

    /**
     * 获取邀请列表
     */
    private void getInviteList() {
        RetrofitFactory
                .getFactory()
                .createService()
                .myInviteList(mPageNumber, FruitsEStoreApplication.mPageSize, UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> isLoading = false)
                .subscribe(new BaseObserver<InviteListBean>() {
                    @Override
                    public void onSuccess(InviteListBean inviteListBean) {
                        if (inviteListBean.getData() != null) {
                            // Page 1 replaces the list, and later pages are appended.
                            if (mPageNumber == 1) {
                                mList.clear();
                            }
                            mList.addAll(inviteListBean.getData().getList());
                            mAdapter.notifyDataSetChanged();
                            /**
                             * 如果加载到了最后一页就不再加载
                             */
                            if (mPageNumber == inviteListBean.getData().getTotalPage()) {
                                isMore = false;
                            }
                            //如果数据为空
                            if (mList.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                        }

                    }

                    @Override
                    public void onFail(ApiException e) {
                        // Rolls back the scroll handler's increment so the same page is requested
                        // on the next bottom reach; page 1 is never decremented.
                        if (mPageNumber > 1) {
                            mPageNumber--;
                        }
                    }
                });
    }


    /**
     * Confirming opens this app's system details settings page so the user can grant the
     * permissions by hand; cancelling does nothing.
     */
    private void initMessage() {
        mMessageBox = new MessageBox(this)
                .setOKButtonContent("进入设置")
                .setCancelButtonContent("取消")
                .setTitleContent("应用权限被拒绝,为了不影响您的使用,请手动开启!");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String string) {
                Intent localIntent = new Intent();
                localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                localIntent.setData(Uri.fromParts("package", getPackageName(), null));

                startActivity(localIntent);
                return null;
            }

            @Override
            public void onCancel() {

            }
        });
    }


    /**
     * Runs only once both storage permissions are held, and forwards the intent's head URL and
     * phone to the share screen.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void goShare(){
        Intent mIntent = new Intent(this, InviteShareActivity.class);
        mIntent.putExtra("url", headURL);
        mIntent.putExtra("phone", phone);
        startActivity(mIntent);
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showDenied() {
        Toast.makeText(this, "您拒绝了该权限,将无法正常使用分享功能!", Toast.LENGTH_SHORT).show();
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskAgain() {
        // Shown when the user has chosen not to be asked again, pointing them to settings instead
        // of a toast.
        mMessageBox.show("标题", getWindow().getDecorView());
    }

    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the result to the dispatcher, which picks between goShare, showDenied and
        // showNeverAskAgain.
        InviteFriendsActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        getInviteCode();
        // Resetting the page and isMore before loading makes the next response replace the list
        // and allows paging again.
        mPageNumber=1;
        isMore = true;
        getInviteList();
    }
}
