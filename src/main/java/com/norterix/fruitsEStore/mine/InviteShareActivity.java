/*
 * Shows an invite page with the user's avatar, phone number and a QR code built from the server's
 * invite code, and shares a snapshot of that page to other apps. initView reads the "url" and
 * "phone" intent extras and binds the views. initData starts the invite-code request and fills in
 * the avatar and phone. initAction wires the share buttons: each one renders the rl_share layout
 * to a PNG on external storage with getRelativeLayoutBitmap. The resulting file path goes either
 * into an ACTION_SEND intent aimed at a fixed activity, or to the Tencent SDK for the QZone
 * button. A RefreshDataEvent on the event bus reruns the invite-code request, so the QR code is
 * redrawn.
 */
package com.norterix.fruitsEStore.mine;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.TransparentActivity;
import com.norterix.fruitsEStore.data.InviteCodeBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.util.ZXingUtils;
import com.norterix.fruitsEStore.widget.RoundImageView;
import com.norterix.fruitsEStore.widget.TitleView;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InviteShareActivity extends TransparentActivity {


    private TitleView mTitleView;
    /**
     * Shown as-is in phoneView; if the "phone" extra is absent this is null.
     */
    private String phone;
    /**
     * Avatar URL from the "url" extra; when it is null or empty, initData skips loading and
     * headView keeps its layout default.
     */
    private String headURL;
    private ImageView mIvQrCode;
    private RoundImageView headView;
    private TextView phoneView;
    /**
     * The layout rendered into the shared PNG. Its current width and height set the bitmap size,
     * so it must already be laid out when a button is tapped; Bitmap.createBitmap throws
     * IllegalArgumentException for a zero dimension.
     */
    private RelativeLayout shareImg;

    @Override
    protected void initView() {
        headURL = getIntent().getStringExtra("url");
        phone = getIntent().getStringExtra("phone");

        mIvQrCode = (ImageView) findViewById(R.id.iv_qr);

        mTitleView = (TitleView) findViewById(R.id.title_invite_share);
        mTitleView.setTitle("邀请好友");
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headView = (RoundImageView) findViewById(R.id.roundImageView);
        phoneView = (TextView) findViewById(R.id.tv_phone);
        shareImg = (RelativeLayout) findViewById(R.id.rl_share);
    }

    @Override
    protected void initAction() {
        // The snapshot is rendered only inside the installed-package check, so nothing is written
        // to storage when com.tencent.mm is missing; a toast is shown instead.
        findViewById(R.id.iv_wechat).setOnClickListener(v -> {
            if (isInstall(this, "com.tencent.mm")) {
                shareWeChat(getRelativeLayoutBitmap(shareImg));
            } else {
                ToastUtils.show(this, "请先安装微信");
            }
        });
        findViewById(R.id.iv_friend).setOnClickListener(v -> {
            if (isInstall(this, "com.tencent.mm")) {
                shareFriend(getRelativeLayoutBitmap(shareImg));
            } else {
                ToastUtils.show(this, "请先安装微信");
            }
        });
        findViewById(R.id.iv_qq).setOnClickListener(v -> {
            if (isInstall(this, "com.tencent.mobileqq")) {
                shareQQ(getRelativeLayoutBitmap(shareImg));
            } else {
                ToastUtils.show(this, "请先安装QQ");
            }
        });
        // This button skips the installed-package check and hands the saved path straight to the
        // Tencent SDK through shareQZone.
        findViewById(R.id.iv_qzone).setOnClickListener(v -> {
            shareQZone(getRelativeLayoutBitmap(shareImg));
        });
        findViewById(R.id.iv_weibo).setOnClickListener(v -> {
        });
    }


    //分享图片到QQ
    private void shareQQ(String path) {
        // A null path means getRelativeLayoutBitmap could not save the snapshot (storage not
        // mounted, folder not created, or a write error). In that case a failure toast replaces
        // the share.
        if (path == null) {
            ToastUtils.show(this, "分享失败");
            return;
        }
        Intent intent = new Intent();
        //判断版本，7.0以上此方法需要使用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // getUriForFile throws IllegalArgumentException if this authority has no configured
            // path covering the file, so the provider's paths must include the fruitsEstore
            // folder.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.norterix.fruitsEStore.fileprovider", new File(path)));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        // The explicit component sends the intent to one activity of com.tencent.mobileqq rather
        // than to any app that accepts images.
        ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        // Matches the PNG format that getRelativeLayoutBitmap writes.
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, "分享图片"));
    }

    /**
     * Same intent flow as shareQQ, aimed at EditActivity of com.sina.weibo. It has no null guard,
     * so the path must be non-null, since new File(null) throws NullPointerException.
     */
    private void shareWeibo(String path) {
        Intent intent = new Intent();
        //判断版本，7.0以上此方法需要使用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.norterix.fruitsEStore.fileprovider", new File(path)));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        ComponentName componentName = new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity");
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, "分享图片"));
    }

    //分享图片到QQ空间
    private void shareQZone(String path) {
        // The Tencent SDK takes its share options as a Bundle of keys; the image goes in as a
        // local file path rather than a URI. Results come back to ShareUiListener.
        Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("imageLocalUrl", path);
        params.putInt("cflag", 1);
        FruitsEStoreApplication.mTencent.shareToQQ(this, params, new ShareUiListener());
    }

    /**
     * Turns each SDK outcome into its own toast: complete, error and cancel.
     */
    private class ShareUiListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            ToastUtils.show(InviteShareActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtils.show(InviteShareActivity.this, "分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.show(InviteShareActivity.this, "分享取消");
        }
    }

    /**
     * Same flow as shareQQ, aimed at ShareImgUI in com.tencent.mm. shareFriend below differs only
     * in targeting ShareToTimeLineUI.
     */
    private void shareWeChat(String path) {
        if (path == null) {
            ToastUtils.show(this, "分享失败");
            return;
        }
        Intent intent = new Intent();
        //判断版本，7.0以上此方法需要使用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.norterix.fruitsEStore.fileprovider", new File(path)));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, "分享图片"));
    }

    private void shareFriend(String path) {
        if (path == null) {
            ToastUtils.show(this, "分享失败");
            return;
        }
        Intent intent = new Intent();
        //判断版本，7.0以上此方法需要使用FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.norterix.fruitsEStore.fileprovider", new File(path)));
        } else {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        }
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/png");
        startActivity(Intent.createChooser(intent, "分享图片"));
    }

    @Override
    protected void initData() {
        // The request is asynchronous, so the avatar and phone below appear before the QR code
        // does.
        getInviteCode();

        if (!TextUtils.isEmpty(headURL) && headURL != null) {
            Glide.with(this).load(headURL).into(headView);
        }
        phoneView.setText(phone);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_invite_share;
    }

    private void getInviteCode() {
        // Sends the stored session id and uuid. bindToLifecycle ties the subscription to this
        // activity. The call runs on the io scheduler, while onSuccess runs on the main thread,
        // where the views may be touched.
        RetrofitFactory.getFactory().createService().getInviteCode(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<InviteCodeBean>() {
                    @Override
                    public void onSuccess(InviteCodeBean inviteCodeBean) {
                        // The QR content is serverUrl + "login/register?inviteCode=" + code. For a
                        // serverUrl S and code C it encodes S followed directly by
                        // login/register?inviteCode=C; no separator is inserted, so S supplies any
                        // trailing slash. The image is 264 by 264 pixels.
                        Bitmap qrImage = ZXingUtils.createQRImage(inviteCodeBean.getData().getServerUrl() + "login/register" +
                                "?inviteCode=" + inviteCodeBean.getData().getInviteCode(), 264, 264);
                        Glide.with(InviteShareActivity.this).load(qrImage).into(mIvQrCode);
                    }
                });
    }

    /**
     * Returns the saved PNG's path or null. It draws the layout at its current size into an
     * ARGB_8888 bitmap, which costs 4 bytes per pixel; a 720x1000 layout therefore takes about 2.9
     * MB. The file is written only when external storage reports MEDIA_MOUNTED.
     */
    private String getRelativeLayoutBitmap(RelativeLayout relativeLayout) {
        //定义一个Bitmap，大小为RelativeLayout
        Bitmap mBitmap = Bitmap.createBitmap(relativeLayout.getWidth(),
                relativeLayout.getHeight(), Bitmap.Config.ARGB_8888);
        //定义Canvas
        Canvas mCanvas = new Canvas(mBitmap);
        // 把布局文件画到Canvas上
        relativeLayout.draw(mCanvas);

        // 判断sd卡状态（是否存在）
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
        if(sdCardExist){
            // 获取当前日历
            Calendar mCalendar = new GregorianCalendar();
            // 获取年月日时分秒信息
            SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
            // yyyyMMddHHmmss gives a 14-digit, second-precision name, so two shares within the
            // same second reuse the name and the second overwrites the first file.
            String date = mSimpleDateFormat.format(mCalendar.getTime());
            String storePath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/fruitsEstore/";
            // 判断sd卡的根目录下是否存在 fruitsEstore 这样一个文件夹，如果不存在，则创建一个
            if (isFolderExists(storePath)) {
                File file = new File(storePath+date+".png");
                FileOutputStream fos = null;
                try {
                    Log.d("mlj", "getRelativeLayoutBitmap: "+file.getPath());
                    fos = new FileOutputStream(file);
                    // PNG is lossless, so Bitmap.compress ignores the quality value of 100 for
                    // this format.
                    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any write error returns null, which the share methods turn into a failure
                    // toast. The finally block still runs after this return, so the stream is
                    // closed either way.
                    return null;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ignored) {
                        }
                    }
                }
                return file.getPath();
            }
        }
        return null;
    }

    /**
     * Returns true if the path exists or was just created. mkdir creates only the last directory
     * level, so it returns false when the parent directory is missing.
     */
    private boolean isFolderExists(String strFolder) {
        File file = new File(strFolder);
        if (!file.exists()) {
            return file.mkdir();//如果不存在则创建
        }
        return true;
    }

    private boolean isInstall(Context context, String pck) {
        // Linear scan of every installed package for an exact name match. It returns false when
        // nothing matches or when the list is null.
        List<PackageInfo> packageInfo = context.getPackageManager().getInstalledPackages(0);
        boolean istrue = false;
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                if (packageInfo.get(i).packageName.equals(pck)) {
                    istrue = true;
                    break;
                }
            }
        }
        return istrue;
    }

    /**
     * Runs on the main thread for each RefreshDataEvent posted to a bus this activity is
     * registered on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        getInviteCode();
    }

}
