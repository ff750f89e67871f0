/*
 * Collects a user's name, ID card number and photos of both sides of the card, uploads each photo
 * as soon as it is picked, and then submits the verification. Tapping a card side opens the photo
 * dialog and records in isFront which side is pending. The dialog's choice requests permissions
 * and opens the camera or the album, and the camera result returns through onActivityResult. The
 * chosen image is compressed, decoded, base64-encoded and uploaded, and the server path that comes
 * back is stored in mPath1 or mPath2. refreshButtonStates runs on each text change and after each
 * upload, and enables the submit button that sends the name, ID number and both server paths.
 */
package com.norterix.fruitsEStore.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.PictureBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.AlbumViewUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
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

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class VerifiedActivity extends ColoredStatusBarActivity implements View.OnClickListener {

    private TitleView mTitleView;
    private EditText mEditName;
    private EditText mEditIdCard;
    private ImageView mIvFront;
    private ImageView mIvReverse;
    private LinearLayout mLlFrontPhoto;
    private LinearLayout mLlReversePhoto;
    private LinearLayout mLlFront;
    private LinearLayout mLlReverse;
    private TextView mTvDown;
    private Context mContext;
    /**
     * Local file of the front photo. mPicturePath1 is its selector path, and mPath1 is the server
     * path returned by the upload, which gates submission.
     */
    private File mPicture1;
    private String mPath1;
    /**
     * Same roles as mPicture1, mPath1 and mPicturePath1, but for the reverse side of the card.
     */
    private File mPicture2;
    private String mPath2;

    private UpLoadPhotpDialog mUpLoadPhotpDialog;
    /**
     * Request code checked first in onActivityResult. Its branch does nothing, so only code 188
     * (the camera request) does any work there.
     */
    private final int mReedRefreshQequest = 1;
    private String mName;
    private String mIdCard;
    private String mPicturePath1;
    private String mPicturePath2;

    /**
     * 初始化拍照相册Dialog
     */
    private void initUploadDialog() {
        mUpLoadPhotpDialog = new UpLoadPhotpDialog(this);
    }

    @Override
    protected void initView() {
        mContext=this;
        mTitleView = (TitleView) findViewById(R.id.title_verified);
        mTitleView.setTitle("实名认证");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });


        mLlFront = (LinearLayout) findViewById(R.id.ll_id_card_front);
        mLlReverse = (LinearLayout) findViewById(R.id.ll_reverse_side_of_id_card);
        mLlFrontPhoto = (LinearLayout) findViewById(R.id.ll_front);
        mLlReversePhoto = (LinearLayout) findViewById(R.id.ll_reverse);

        mIvFront = (ImageView) findViewById(R.id.iv_front);
        mIvReverse = (ImageView) findViewById(R.id.iv_reverse);
        mEditName = (EditText) findViewById(R.id.et_name);
        mEditIdCard = (EditText) findViewById(R.id.et_idcard);
        mTvDown = (TextView) findViewById(R.id.tv_down);



    }

    @Override
    protected void initAction() {

        // The dialog must exist before its listener is attached below, so this call has to stay
        // first. mTvDown gets no listener here; refreshButtonStates attaches it the first time the
        // form is complete.
        initUploadDialog();
        mLlFront.setOnClickListener(this);
        mLlReverse.setOnClickListener(this);
        mEditName.addTextChangedListener(mTextWatcher);
        mEditIdCard.addTextChangedListener(mTextWatcher);


        //拍照相册的监听事件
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

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            // Fires on every keystroke in either field, so the submit state always matches the
            // current text.
            refreshButtonStates();
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };
    /**
     * Submit is enabled only when both trimmed text fields are non-empty and both photos are
     * uploaded, so their server paths are set. In every other state it is disabled and given the
     * grey background. This also stores the trimmed name that commmitVerified sends.
     */
    private void refreshButtonStates() {
        mName = mEditName.getText().toString().trim();
        mIdCard = mEditIdCard.getText().toString().trim();
        if (mName.length() > 0 && mIdCard.length() > 0&& !TextUtils.isEmpty(mPath1) && !TextUtils.isEmpty(mPath2)) {
            mTvDown.setOnClickListener(this);
            mTvDown.setEnabled(true);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        } else {
            mTvDown.setEnabled(false);
            mTvDown.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }
    }

    /**
     * Which card side the next picked photo belongs to: 0 before any tap, 1 for the front, 2 for
     * the reverse. The value persists until the other side is tapped, so a later result goes to
     * whichever side was tapped last.
     */
    private int isFront = 0;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_id_card_front:
                //打开拍照等dialog
                mUpLoadPhotpDialog.show();
                // show() does not block, so the side is recorded before the user can choose camera
                // or album.
                isFront = 1;
                break;
            case R.id.ll_reverse_side_of_id_card:
                //打开拍照等dialog
                mUpLoadPhotpDialog.show();
                isFront = 2;
                break;
            case R.id.tv_down:
                // Only reachable once refreshButtonStates has set this listener, which happens
                // only when both fields and both uploads are present.
                commmitVerified();
                break;
        }
    }
    /**
     * 相机权限
     */
    private void requestCAMERAPermission(String flag) {
        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits a single true only when all three permissions are granted. If any is
        // denied, nothing happens and the dialog choice is dropped.
        rxPermission.request(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
            if (aBoolean) {//申请成功
                if ("picture".equals(flag)) {//拍照
                    // Opens the camera with request code 188, which is the code onActivityResult
                    // handles.
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .compress(true) // 是否压缩 true or false
                            .forResult(188);
                } else if ("album".equals(flag)) {//相册
                    // Opens the album through the project helper with the arguments shown.
                    AlbumViewUtil.OpenAlbum(this, 1, 1, true);
                }
            }
        });
    }


    @Override

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == mReedRefreshQequest){

        }else if (requestCode == 188) {

            // A cancelled capture returns without touching any state, so a photo already uploaded
            // for either side stays in place.
            if (resultCode != RESULT_OK) {
                return;
            }
            List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
            // An empty selection still re-evaluates the button, which stays in whatever state the
            // current fields and uploads allow.
            if (list == null || list.size() <= 0) {
                refreshButtonStates();
                return;
            }
            LocalMedia localMedia = list.get(0);
            //判断是否压缩
            if (localMedia.isCompressed()) {
                if (isFront==1) {
                    mPicturePath1 = localMedia.getCompressPath();
                }else if (isFront==2){
                    mPicturePath2 = localMedia.getCompressPath();
                }
            } else {
                //未压缩
                if (isFront==1){
                    mPicturePath1 = localMedia.getPath();
                }else if (isFront==2){
                    mPicturePath2 = localMedia.getPath();
                }

            }
            if (isFront==1){
                mPicture1 = new File(mPicturePath1);
                // Luban compresses the file again. ignoreBy(100) leaves files under 100 KB
                // uncompressed. launch() runs asynchronously, so the upload starts from onSuccess
                // later.
                Luban.with(this)
                        .load(mPicture1)
                        .ignoreBy(100)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // The loading indicator shown here is dismissed by the upload's
                                // callbacks or by onError below.
                                showLoading();
                            }

                            @Override
                            public void onSuccess(File file) {
                                if (file!=null) {
                                    updateAvatar1(file);
                                }



                            }

                            @Override
                            public void onError(Throwable e) {
                                dismissLoading();
                            }
                        }).launch();

            }else if (isFront==2){
                mPicture2 = new File(mPicturePath2);
                Luban.with(this)
                        .load(mPicture2)
                        .ignoreBy(100)
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {
                                showLoading();
                            }

                            @Override
                            public void onSuccess(File file) {
                                if (file!=null) {
                                    updateAvatar2(file);
                                }

                            }

                            @Override
                            public void onError(Throwable e) {

                                dismissLoading();
                            }
                        }).launch();
            }
            // Runs before the asynchronous compression and upload finish, so it cannot enable the
            // button for this photo. The upload's onSuccess calls refreshButtonStates again once
            // mPath1 or mPath2 is set.
            refreshButtonStates();
        }
    }
    private void updateAvatar1(File imgFile) {
        // The placeholder is swapped for the image view before decoding, so the side looks filled
        // while the upload is in progress.
        mLlFrontPhoto.setVisibility(View.GONE);
        mIvFront.setVisibility(View.VISIBLE);

        Bitmap defaultBm = BitmapFactory.decodeFile(imgFile.getPath());
        // A file that cannot be decoded ends the flow here without an upload, and mPath1 keeps its
        // previous value.
        if (defaultBm==null) {
            dismissLoading();
            return;
        }
        // The bitmap is sent as a JPEG data URI string. The first argument to upLoadH5 is 1 for
        // the front and 2 for the reverse (see updateAvatar2).
        String baseString = "data:image/jpeg;base64,"+ CommonUtil.bitmapToBase64(defaultBm);

        RetrofitFactory.getFactory().createService()
                .upLoadH5(1,UserStatus.getSessionId(),UserStatus.getUuid(),baseString)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PictureBean>() {
                    @Override
                    public void onSuccess(final PictureBean baseInfo) {
                        dismissLoading();
                        // The stored server path is what commmitVerified later submits, and the
                        // same URL is what Glide displays.
                        mPath1 = baseInfo.getData().getPath();
                        Glide.with(mContext).load(baseInfo.getData().getPath()).into(mIvFront);
                        refreshButtonStates();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();
                        // On failure the placeholder comes back, and mPath1 is left as it was, so
                        // the button state does not change.
                        mLlFrontPhoto.setVisibility(View.VISIBLE);
                        mIvFront.setVisibility(View.GONE);
                    }
                });

    }
    private void updateAvatar2(File imgFile) {
        mLlReversePhoto.setVisibility(View.GONE);
        mIvReverse.setVisibility(View.VISIBLE);
        Bitmap defaultBm = BitmapFactory.decodeFile(imgFile.getPath());
        if (defaultBm==null) {
            dismissLoading();
            return;
        }
        // Same encoding as the front side. The upload passes 2 so the result is stored in mPath2
        // and shown in mIvReverse.
        String baseString = "data:image/jpeg;base64,"+ CommonUtil.bitmapToBase64(defaultBm);

        RetrofitFactory.getFactory().createService()
                .upLoadH5(2,UserStatus.getSessionId(),UserStatus.getUuid(),baseString)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PictureBean>() {
                    @Override
                    public void onSuccess(final PictureBean baseInfo) {
                        dismissLoading();
                        mPath2 = baseInfo.getData().getPath();
                        Glide.with(mContext).load(baseInfo.getData().getPath()).into(mIvReverse);
                        refreshButtonStates();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        dismissLoading();

                        mLlReversePhoto.setVisibility(View.VISIBLE);
                        mIvReverse.setVisibility(View.GONE);


                    }
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent message) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_verified;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dialog created in initAction and drops the reference when the activity is
        // destroyed.
        mUpLoadPhotpDialog.release();
        mUpLoadPhotpDialog = null;
    }

    private void commmitVerified(){
        // The ID number is read again here, but the name sent is the mName stored by the last
        // refreshButtonStates call. An ID of any length other than 15 or 18 characters, such as
        // 17, only shows the toast and sends nothing.
        String idCard = mEditIdCard.getText().toString().trim();
        if (idCard.length() == 15 || idCard.length() == 18) {
            showLoading();
            RetrofitFactory.getFactory().createService()
                    .commitVerified(mName,idCard,mPath1,mPath2,UserStatus.getSessionId(),UserStatus.getUuid())
                    .compose(this.bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<BaseInfo>() {
                        @Override
                        public void onSuccess(final BaseInfo baseInfo) {
                            dismissLoading();
                            ToastUtils.show(VerifiedActivity.this, baseInfo.getMessage());
                            Intent intent = new Intent();
                            // Result code 1 is what WalletActivity checks against its VerifiedCode
                            // request. Because RESULT_OK is -1, this value is distinct from the
                            // ordinary OK result.
                            setResult(1,intent);
                            finish();
                        }

                        @Override
                        public void onFail(ApiException e) {
                            // On failure the form stays open and unchanged, so the user can submit
                            // again.
                            dismissLoading();


                        }
                    });
        }else{
            ToastUtils.show(VerifiedActivity.this, "请输入15或18位身份证号");
        }
    }
}
