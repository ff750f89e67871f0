/*
 * Shows a bottom share sheet for one tree and sends a link to that tree's detail page to chat and
 * social apps. The constructor fixes the link; onCreate inflates the shared dialog_share layout
 * and points each row at onClick, which dispatches by view id. WeChat and QQ are reached through
 * explicit send intents once an install check passes. The moments row copies the link to the
 * clipboard. Qzone is handed to the application's Tencent SDK object, whose outcome
 * ShareUiListener shows as a toast. Submit forwards to the DialogClick callback.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

public class ShareTreeDialog extends Dialog implements View.OnClickListener{
    private LinearLayout mWeChat;
    private LinearLayout mFri;
    private LinearLayout mQQ;
    private LinearLayout mQzone;
    private LinearLayout mSina;
    private Activity mActivity;
    /**
     * Package-private callback for submit; null until setDialogClick, and taps are ignored while
     * it is null.
     */
    DialogClick dialogClick;
    private String mIcon;
    private String mName;
    private String path;
    private TextView submit;

    public ShareTreeDialog(@NonNull Activity activity, int themeResId, String treeId, String icon, String name) {
        super(activity,themeResId);
        mActivity=activity;
        mIcon=icon;
        mName=name;
        // Unencoded concatenation: treeId "7" gives H5URL + "/tree/treeDetail?id=7", and a null
        // treeId gives "id=null".
        path = RetrofitFactory.H5URL+"/tree/treeDetail?id="+treeId;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share, null);
        setContentView(view);
        // Runs after setContentView so findViewById can see the inflated views; the listener setup
        // below depends on the fields it assigns.
        initView();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Outside taps are ignored; the share routes close the sheet through dismiss().
        setCanceledOnTouchOutside(false);
        mWeChat.setOnClickListener(this);
        mFri.setOnClickListener(this);
        mQQ.setOnClickListener(this);
        mQzone.setOnClickListener(this);
        mSina.setOnClickListener(this);
        submit.setOnClickListener(this);
    }
    private void initView() {
        mWeChat = (LinearLayout) findViewById(R.id.ll_wechat);
        mFri = (LinearLayout) findViewById(R.id.ll_fri);
        mQQ  = (LinearLayout) findViewById(R.id.ll_qq);
        mQzone = (LinearLayout) findViewById(R.id.ll_qzone);
        mSina = (LinearLayout) findViewById(R.id.ll_sina);
        submit = (TextView) findViewById(R.id.submit);
    }

    /**
     * 分享到qq好友
     * @param url 分享的链接
     */
    private void shareQQ(String url) {
        Intent intent = new Intent();
        // Uses an explicit QQ component, which only resolves when QQ is installed, so onClick
        // checks that first.
        ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        mActivity.startActivity(intent);
        dismiss();
    }

    /**
     * 分享 新浪微博
     * @param url 分享的链接
     */
    private void shareWeibo(String url) {
        Intent intent = new Intent();
        // Sends the link as plain-text ACTION_SEND to an explicit Weibo component and then closes
        // the dialog.
        ComponentName componentName = new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity");
        intent.setComponent(componentName);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        mActivity.startActivity(intent);
        dismiss();
    }

    private void shareQZone(String url){

        Bundle bundle = new Bundle();
        // Bundle for shareToQzone: title mName, empty summary, targetUrl the link, and imageUrl a
        // one-element list with mIcon.
        bundle.putInt("req_type",
                0);
        bundle.putString("title",
                mName);
        bundle.putString("summary",
                "");
        bundle.putString("targetUrl", url);
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(mIcon);
        bundle.putStringArrayList("imageUrl",
                arrayList);
        // Results arrive in ShareUiListener. This method closes the dialog itself, so the dismiss
        // in onClick's Qzone branch finds it already closed and has no further effect.
        FruitsEStoreApplication.mTencent.shareToQzone(mActivity, bundle, new ShareUiListener());
        dismiss();
    }

    /**
     * 分享到微信好友的列表
     * @param url 链接地址
     */
    private void shareWeChat(String url) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,url);
        intent.setType("text/plain");
        // Goes through a system chooser, unlike the QQ route, which starts its target directly.
        mActivity.startActivity(Intent.createChooser(intent, "分享图片"));
        dismiss();
    }

    /**
     * 分享到微信朋友圈
     * @param url 分享的链接
     */
    private void shareFriend(String url) {
        Intent intent = new Intent();
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setType("text/plain");
        // Starts the timeline activity and leaves the dialog open.
        mActivity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat:
                // Without WeChat the explicit intent would not resolve, so a toast asks for the
                // install instead.
                if (isInstall(mActivity,"com.tencent.mm")){
                    shareWeChat(path);
                }else {
                    ToastUtils.show(mActivity,"请先安装微信");
                }
                break;
            case R.id.ll_fri:
                if (isInstall(mActivity,"com.tencent.mm")){
                    // Moments sharing is done by putting the link on the clipboard and telling the
                    // user to paste it; the sheet stays open.
                    ClipboardManager clipboard = (ClipboardManager)
                            mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(path);
                    ToastUtils.show(mActivity,"复制成功,请到微信朋友圈发布界面粘帖");
                }else {
                    ToastUtils.show(mActivity,"请先安装微信");
                }
                break;
            case R.id.ll_qq:
                if (isInstall(mActivity,"com.tencent.mobileqq")){
                    shareQQ(path);
                }else {
                    ToastUtils.show(mActivity,"请先安装QQ");
                }
                break;
            case R.id.ll_qzone:
                shareQZone(path);
                dismiss();
                break;
            case R.id.submit:
                // Runs the callback only and leaves the dialog showing.
                if (dialogClick!=null) {
                    dialogClick.doConfirm();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 监测手机是否安装指定应用
     */
    private boolean isInstall(Context context, String packageName) {
        // Scans every installed package for an exact name match; a null list or no match returns
        // false.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(0);
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setDialogClick(DialogClick dialogClick) {
        this.dialogClick = dialogClick;
    }

    public interface DialogClick{
        void doConfirm();
    }

    /**
     * Shows a toast on mActivity for Qzone success, error or cancel; the UiError contents are
     * dropped.
     */
    private class ShareUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            ToastUtils.show(mActivity, "分享成功");
        }


        @Override
        public void onError(UiError e) {

            ToastUtils.show(mActivity, "分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtils.show(mActivity, "分享取消");
        }
    }
}
