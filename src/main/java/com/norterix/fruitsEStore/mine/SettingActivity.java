/*
 * Shows and edits the signed-in user's account settings: avatar, nickname, real-name status,
 * masked phone and pay-password state. Every onResume fetches the profile, stores it in
 * mMyInformationBean and fills the views through setUpView. The real-name, phone and pay-password
 * rows do nothing until that first fetch succeeds. Changing the avatar runs through a permission
 * request, the camera or album picker, Luban compression, a base64 upload whose returned path is
 * then submitted as the avatar, and a Glide reload. Logging out goes through a confirmation
 * MessageBox, clears stored login info and closes the screen.
 */
package com.norterix.fruitsEStore.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.MyInformationBean;
import com.norterix.fruitsEStore.data.PictureBean;
import com.norterix.fruitsEStore.event.ChangeTabEvent;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.AlbumViewUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.RoundImageView;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.UpLoadPhotpDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class SettingActivity extends ColoredStatusBarActivity implements View.OnClickListener {
    private ImageView mIvGo;
    private Context mContext;
    private TitleView mTitleView;
    private RoundImageView mRivAvatar;
    private TextView mTvNickName;
    private TextView mTvPhone;
    private TextView mTvTrueName;
    private TextView mTvPayPassword;
    private TextView mTvLoginOut;
    private LinearLayout mLlPayPassword;
    private RelativeLayout mRlHead;
    private final int mReedRefreshQequest = 1;
    private LinearLayout mLlName;
    private LinearLayout mLlVerified;
    private LinearLayout mLlPhone;
    private LinearLayout mLlPassword;
    /**
     * Picks whether the pay-password screen opens in set mode (true) or change mode (false).
     * setUpView rewrites it from the profile's isHavePayPwd on each successful fetch.
     */
    private boolean isSet = true;
    private UpLoadPhotpDialog mUpLoadPhotpDialog;
    private String mPicturePath;
    /**
     * Holds the last profile fetched in onResume. It stays null until a fetch succeeds, and the
     * real-name, phone and pay-password rows return early while it or its data is null.
     */
    private MyInformationBean mMyInformationBean;
    private MessageBox mMessageBox;

    @Override
    protected void initView() {
        mContext = this;
        mIvGo = (ImageView) findViewById(R.id.iv_go);
        mTvLoginOut = (TextView) findViewById(R.id.btn_logout);
        mRivAvatar = (RoundImageView) findViewById(R.id.ll_head_icon);
        mTvNickName = (TextView) findViewById(R.id.tv_name);
        mTvTrueName = (TextView) findViewById(R.id.tv_true_name);
        mTvPhone = (TextView) findViewById(R.id.tv_phone);
        mTvPayPassword = (TextView) findViewById(R.id.tv_set_pay_password);
        mTitleView = (TitleView) findViewById(R.id.title_setting);
        mTitleView.setTitle("设置");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mRlHead = (RelativeLayout) findViewById(R.id.rl_avatar);
        mLlName = (LinearLayout) findViewById(R.id.ll_name);
        mLlVerified = (LinearLayout) findViewById(R.id.ll_true_name);
        mLlPhone = (LinearLayout) findViewById(R.id.ll_phone);
        mLlPassword = (LinearLayout) findViewById(R.id.ll_login_password);
        mLlPayPassword = (LinearLayout) findViewById(R.id.ll_pay_password);
    }

    @Override
    protected void initAction() {
        // Both popups must exist before any click reaches onClick, which shows them without a null
        // check.
        initMessage();
        initUploadDialog();
        mRlHead.setOnClickListener(this);
        mTvLoginOut.setOnClickListener(this);
        mLlName.setOnClickListener(this);
        mLlVerified.setOnClickListener(this);
        mLlPhone.setOnClickListener(this);
        mLlPassword.setOnClickListener(this);
        mLlPayPassword.setOnClickListener(this);
        // Both choices go through the same permission request, and the string argument picks
        // camera or album once permission is granted.
        mUpLoadPhotpDialog.setOnUpLoadPopOnClickListener(new UpLoadPhotpDialog.OnUpLoadPopOnClickListener() {
            @Override
            public void onTakePhoto() {
                requestCAMERAPermission("picture");
            }

            @Override
            public void onAlbum() {
                requestCAMERAPermission("album");
            }
        });
    }

    private void initMessage() {
        mMessageBox = new MessageBox(this)
                .setOKButtonContent("确定")
                .setCancelButtonContent("取消")
                .setTitleContent("确定要退出登录?");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String str) {
                // Confirming sends the logout request. The cancel callback below does nothing
                // here.
                loginout();
                return null;
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void initUploadDialog() {
        mUpLoadPhotpDialog = new UpLoadPhotpDialog(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume lets changes made in the screens opened from here (name,
        // verification, phone, passwords) show up when the user comes back.
        getPersonInformation();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                mMessageBox.show("标题", getWindow().getDecorView());
                break;
            case R.id.ll_name:
                // The nickname passed on is the text currently shown, so before the first fetch it
                // is whatever the layout holds.
                String name = mTvNickName.getText().toString().trim();
                Intent intent1 = new Intent(SettingActivity.this, ChangeNameActivity.class);
                intent1.putExtra("nick_name", name);
                startActivity(intent1);
                break;
            case R.id.ll_true_name:
                if (mMyInformationBean == null || mMyInformationBean.getData() == null) {
                    return;
                }
                // The verification screen opens only for states 1 and 3. For 2, 11, 12 or any
                // other value the tap does nothing.
                if (mMyInformationBean.getData().getRealNameState() == 1 || mMyInformationBean.getData().getRealNameState() == 3) {
                    Intent intent = new Intent(mContext, VerifiedActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_phone:
                if (mMyInformationBean == null || mMyInformationBean.getData() == null) {
                    return;
                }
                Intent changePhoneIntent = new Intent(SettingActivity.this, ChangePhoneStep1Activity.class);
                changePhoneIntent.putExtra("phone", mMyInformationBean.getData().getPhone());
                startActivity(changePhoneIntent);
                break;
            case R.id.ll_login_password:
                Intent passwordIntent = new Intent(SettingActivity.this, ChangePasswordActivity.class);
                // Both password screens use request code 5, which onActivityResult does not
                // handle. The refresh on return comes from onResume instead.
                startActivityForResult(passwordIntent, 5);
                break;
            case R.id.ll_pay_password:
                if (mMyInformationBean == null || mMyInformationBean.getData() == null) {
                    return;
                }
                Intent intent2 = new Intent(SettingActivity.this, SetOrChangePayPasswordActivity.class);
                intent2.putExtra("phone", mMyInformationBean.getData().getPhone());
                // isSet reflects the latest fetch. For example, isHavePayPwd true makes isSet
                // false, so the next screen gets isSet false.
                if (isSet) {
                    intent2.putExtra("isSet", true);
                } else {
                    intent2.putExtra("isSet", false);
                }
                startActivityForResult(intent2, 5);
                break;
            case R.id.rl_avatar:
                mUpLoadPhotpDialog.show();
                break;
        }
    }

    private void requestCAMERAPermission(String type) {
        // RxPermissions emits one boolean that is true only when all three permissions are
        // granted. If any is denied, nothing opens and no message is shown.
        new RxPermissions(this).request(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                if ("picture".equals(type)) {
                    // Camera capture uses request code 188, the only code onActivityResult
                    // processes. compress(true) lets the picker mark the result as compressed,
                    // which picks the path below.
                    PictureSelector.create(SettingActivity.this).openCamera(PictureMimeType.ofImage()).compress(true).forResult(188);
                } else if ("album".equals(type)) {
                    AlbumViewUtil.OpenAlbum(SettingActivity.this, 1, 1, true);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 returns at once, and every code other than 188 falls through without effect.
        if (requestCode == 1) {
            return;
        }
        if (requestCode == 188) {
            if (resultCode == RESULT_OK) {
                // 图片选择结果回调
                List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                // 已压缩时取压缩路径，否则取原图路径
                if (selectList != null && selectList.size() > 0) {
                    // Only the first selected item is used, even if the picker returns several.
                    LocalMedia localMedia = selectList.get(0);
                    if (localMedia.isCompressed()) {
                        mPicturePath = localMedia.getCompressPath();
                    } else {
                        mPicturePath = localMedia.getPath();
                    }
                    File filedddd = new File(mPicturePath);
                    // Luban runs a second compression pass; ignoreBy(100) leaves files under 100
                    // KB as they are. The loading indicator started in onStart is dismissed in one
                    // of three places: on a compression error here, on an upload failure in
                    // updateAvatar, or when the avatar request in upLoadpic ends.
                    Luban.with(this).load(filedddd).ignoreBy(100).setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            showLoading();
                        }

                        @Override
                        public void onSuccess(File file) {
                            Log.d("sjk", "onSuccess: " + file.length());
                            updateAvatar(file);
                        }

                        @Override
                        public void onError(Throwable e) {
                            dismissLoading();
                        }
                    }).launch();
                }
            }
        }
    }

    private void updateAvatar(File file) {
        // The compressed file is decoded to a Bitmap, turned into base64 by CommonUtil, and sent
        // as a data URI with a JPEG media type.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        String base64Image = CommonUtil.bitmapToBase64(bitmap);
        String picturePath = "data:image/jpeg;base64," + base64Image;

        // The first request uploads the image, and the path in its response, not a local one, is
        // what gets submitted as the avatar. The loading indicator stays up across both requests,
        // because only failure dismisses it here.
        RetrofitFactory.getFactory().
                createService().upLoadH5(3, UserStatus.getSessionId(), UserStatus.getUuid(), picturePath)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PictureBean>() {
                    @Override
                    public void onSuccess(PictureBean pictureBean) {
                        upLoadpic(pictureBean.getData().getPath());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    private void upLoadpic(String path) {
        // The second request binds the uploaded path to the account. On success that same server
        // path is loaded into the avatar view, with the default drawable on a load error or a null
        // path.
        RetrofitFactory.getFactory().createService().touxiang(path, UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        dismissLoading();
                        ToastUtils.show(SettingActivity.this, baseInfo.getMessage());
                        RequestOptions options = new RequestOptions();
                        options.error(R.drawable.setting_avatar)
                                .fallback(R.drawable.setting_avatar);
                        Glide.with(mContext)
                                .load(path)
                                .apply(options)
                                .into(mRivAvatar);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the upload dialog and drops the reference, so nothing may use
        // mUpLoadPhotpDialog after destruction.
        mUpLoadPhotpDialog.release();
        mUpLoadPhotpDialog = null;
    }

    private void loginout() {
        RetrofitFactory.getFactory().createService().loginOut(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo baseInfo) {
                        // Steps run in this order: pending toasts are cancelled and stored login
                        // info is cleared before the HOME tab event is posted and this screen
                        // finishes.
                        ToastUtils.cancelAll();
                        dismissLoading();
                        UserStatus.clearLoginInfo();
                        EventBus.getDefault().post(new ChangeTabEvent("HOME"));
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        // On failure the stored session is left as it was and the screen stays
                        // open.
                        dismissLoading();
                    }
                });
    }

    private void getPersonInformation() {
        // Failures are ignored, so the previous profile and views remain as they were.
        RetrofitFactory.getFactory().createService().getMyInformation(UserStatus.getSessionId(), UserStatus.getUuid())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<MyInformationBean>() {
                    @Override
                    public void onSuccess(MyInformationBean myInformationBean) {
                        mMyInformationBean = myInformationBean;
                        setUpView(myInformationBean);
                    }

                    @Override
                    public void onFail(ApiException e) {

                    }
                });
    }

    private void setUpView(MyInformationBean myInformationBean) {
        // An empty nickname is replaced in the bean itself with a fixed prefix plus the phone held
        // by UserStatus, so later reads of the bean also see the filled name.
        if(myInformationBean != null && TextUtils.isEmpty(myInformationBean.getData().getNickName())){
            myInformationBean.getData().setNickName("用户"+UserStatus.getPhone());
        }
        // error covers a failed load and fallback covers a null avatar URL. Both show the default
        // avatar drawable.
        RequestOptions options = new RequestOptions();
        options.error(R.drawable.setting_avatar)
                .fallback(R.drawable.setting_avatar);
        Glide.with(this)
                .load(myInformationBean.getData().getAvatarUrl())
                .apply(options)
                .into(mRivAvatar);
        mTvNickName.setText(myInformationBean.getData().getNickName());
        // States 1, 2 and 3 each show their own status label in #FFA11B with the arrow visible.
        // States 11 and 12 show the masked identity in #333333 and hide the arrow. Any other value
        // leaves the label and arrow as they were.
        if (myInformationBean.getData().getRealNameState() == 1) {
            mIvGo.setVisibility(View.VISIBLE);
            mTvTrueName.setText("未认证");
            mTvTrueName.setTextColor(Color.parseColor("#FFA11B"));
        } else if (myInformationBean.getData().getRealNameState() == 2) {
            mIvGo.setVisibility(View.VISIBLE);
            mTvTrueName.setText("待审核");
            mTvTrueName.setTextColor(Color.parseColor("#FFA11B"));
        } else if (myInformationBean.getData().getRealNameState() == 3) {
            mIvGo.setVisibility(View.VISIBLE);
            mTvTrueName.setText("认证失败");
            mTvTrueName.setTextColor(Color.parseColor("#FFA11B"));
        } else if (myInformationBean.getData().getRealNameState() == 11 || myInformationBean.getData().getRealNameState() == 12) {
            String realName = myInformationBean.getData().getRealName();
            String idCard = myInformationBean.getData().getIdCard();
            if (!TextUtils.isEmpty(realName)) {
                // The name keeps its first character plus two asterisks, and an ID card longer
                // than six characters keeps its first six and last four around eight asterisks.
                // Example: realName "Zhao" with idCard "123456789012345678" shows
                // "Z**(123456********5678)". With six characters or fewer, only the name's first
                // character is shown.
                if (idCard.length() > 6) {
                    mTvTrueName.setText(realName.substring(0, 1) + "**" +
                            "(" +
                            (!idCard.equals("") ? idCard.substring(0, 6) + "********" + idCard.substring(idCard.length() - 4) : "") +
                            ")");
                } else {
                    mTvTrueName.setText(realName.substring(0, 1));
                }
            } else {
                mTvTrueName.setText("");
            }
            mTvTrueName.setTextColor(Color.parseColor("#333333"));
            mIvGo.setVisibility(View.GONE);
        }
        // The phone keeps its first three and last four characters, e.g. 13812345678 becomes
        // 138****5678.
        String phone = myInformationBean.getData().getPhone();
        String top = phone.substring(0, 3);
        String bottom = phone.substring(phone.length() - 4);
        mTvPhone.setText(top + "****" + bottom);
        // One field drives both the row label and isSet, so the text and the mode passed to
        // SetOrChangePayPasswordActivity stay in step.
        if (myInformationBean.getData().isHavePayPwd()) {
            mTvPayPassword.setText("修改");
            isSet = false;
        } else {
            mTvPayPassword.setText("设置");
            isSet = true;
        }
    }
}
