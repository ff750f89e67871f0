/*
 * Shows a bottom share sheet for one goods item and sends a link to that item's web page to chat
 * and social apps. The constructor builds the link once; onCreate inflates the layout and points
 * each option row at this dialog's onClick, which picks a route by view id. WeChat and QQ are
 * opened through explicit send intents after an installed-package check. The moments row copies
 * the link to the clipboard instead. Qzone goes through the application's shared Tencent SDK
 * object, and ShareUiListener reports that result as a toast.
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

public class ShareDialog extends Dialog implements View.OnClickListener{
    private LinearLayout mWeChat;
    private LinearLayout mFri;
    private LinearLayout mQQ;
    private LinearLayout mQzone;
    private LinearLayout mSina;
    private Activity mActivity;
    /**
     * Package-private callback for the submit button; it stays null until setDialogClick is
     * called, and submit taps do nothing while it is null.
     */
    DialogClick dialogClick;
    private String mIcon;
    private String mName;
    private String path;
    private TextView submit;

    public ShareDialog(@NonNull Activity activity, int themeResId,int goodsId,String skuId,String icon,String name) {
        super(activity,themeResId);
        mActivity=activity;
        mIcon=icon;
        mName=name;
        // Plain concatenation with no URL encoding: goodsId 12 and skuId "34" give H5URL +
        // "/classify/goods?tab=0&goodsId=12&skuId=34", and a null skuId becomes the text "null".
        path = RetrofitFactory.H5URL+"/classify/goods?tab=0&goodsId="+goodsId+"&skuId="+skuId;

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share, null);
        setContentView(view);
        // Must follow setContentView, because findViewById on a Dialog searches its content view;
        // the listener calls below need the fields that initView fills.
        initView();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Taps outside the sheet do not close it; the share routes close it with dismiss().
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
        // Targets QQ's activity by explicit package and class. startActivity throws
        // ActivityNotFoundException when that activity is absent, so onClick checks the install
        // first.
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
        // Builds a launcher-style intent (ACTION_MAIN, CATEGORY_LAUNCHER, new task) aimed at an
        // explicit Weibo activity, with the link as plain-text EXTRA_TEXT.
        Intent intent = new Intent();
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        ComponentName componentName = new ComponentName("com.sina.weibo", "com.sina.weibo.EditActivity");
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(componentName);
        mActivity.startActivity(intent);
        dismiss();
    }

    public void shareQZone(String url){
        Bundle bundle = new Bundle();
        // Fills the bundle passed to shareToQzone: title is mName, summary is empty, targetUrl is
        // the link, and imageUrl is a one-element list holding mIcon.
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
        // This method leaves the dialog open; the Qzone branch of onClick dismisses it after the
        // call.
        FruitsEStoreApplication.mTencent.shareToQzone(mActivity, bundle, new ShareUiListener());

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
        // Wraps the explicit intent in a system chooser, whereas the QQ route starts its target
        // directly.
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
        // Unlike the other senders, this one does not dismiss the dialog.
        mActivity.startActivity(intent);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_wechat:
                // The explicit intent cannot resolve without WeChat, so a missing install only
                // shows a toast.
                if (isInstall(mActivity,"com.tencent.mm")){
                    shareWeChat(path);
                }else {
                    ToastUtils.show(mActivity,"请先安装微信");
                }
                break;
            case R.id.ll_fri:
                if (isInstall(mActivity,"com.tencent.mm")){
                    // Moments sharing copies the link to the system clipboard, and a toast tells
                    // the user to paste it there; the dialog stays open.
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
                // No install check here; the share is handed to the SDK, and the dialog is closed
                // right after.
                shareQZone(path);
                dismiss();
                break;
            case R.id.submit:
                // Submit only runs the callback and does not close the dialog.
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
        // Flag 0 requests basic package info only. The list is scanned in order for an exact name
        // match, so "com.tencent.mm" does not match "com.tencent.mm.x". A null list counts as not
        // installed.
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
     * Turns the Qzone result into a success, error or cancel toast on mActivity; UiError details
     * are not shown.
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
