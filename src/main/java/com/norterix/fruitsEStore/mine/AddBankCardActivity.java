/*
 * Lets the user submit a bank card for review. It shows the masked real name passed in the intent,
 * loads the selectable banks from the server, and collects a card number, phone, code and a card
 * photo. initData fills the bank name list and the name-to-id map that the picker was built with,
 * and choosing a bank records its id. The text watcher keeps the submit button enabled only while
 * a bank and a card number are present. A camera or album result is uploaded as a base64 data URI
 * and previewed with Glide. Submitting sends the card number, bank id and real name, and on
 * success shows a pending-review toast and closes the screen.
 */
package com.norterix.fruitsEStore.mine;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.PictureBean;
import com.norterix.fruitsEStore.data.UserfulBankListBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.AlbumViewUtil;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.PickerPop;
import com.norterix.fruitsEStore.widget.TitleView;
import com.norterix.fruitsEStore.widget.UpLoadPhotpDialog;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 添加银行卡
 */
public class AddBankCardActivity extends ColoredStatusBarActivity {

    private TitleView mTitleView;
    private TextView mTvName;
    private EditText mEditBankNo;
    private EditText mEditPhone;
    private EditText mEditCode;
    private TextView mTvRelease;

    private LinearLayout mLlChoseBank;
    private TextView mEditBank;
    private TextView mTvSendCode;

    private LinearLayout mLlBackground;
    private ImageView mIvPicture;
    private LinearLayout mLlChosePic;

    private String realName;
    private PickerPop mBankPickPop;
    private UpLoadPhotpDialog mUpLoadPhotpDialog;
    /**
     * Trimmed snapshots of the four inputs, rewritten by refreshStates on every edit; mBankNo is
     * what the submit handler checks and sends, and mPhone is what the code request sends.
     */
    private String mBank, mBankNo,mPhone,mCode;
    /**
     * Maps each bank's display name to its server id as text, so the name chosen in the picker can
     * be turned into mBankCode.
     */
    private Map<String,String> mBankNameCodeMap = new HashMap<>();
    /**
     * Filled in place by getUserfulBank (cleared and refilled, never replaced), so the list object
     * handed to the PickerPop at construction stays the same one.
     */
    private List<String> mBankNameList = new ArrayList<>();

    /**
     * mBankCode is the id sent to addNewBank; mPicturePath is the local file taken from the camera
     * result.
     */
    private String mBankName, mBankCode, mPicturePath;

    /**
     * Server path returned by the photo upload.
     */
    private String picturePath;

    @Override
    protected void initView() {
        mTitleView = (TitleView) findViewById(R.id.title_add_bankcard);
        mTitleView.setTitle("添加银行卡");
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        mTvName = (TextView) findViewById(R.id.tv_realName);
        mLlChoseBank = (LinearLayout) findViewById(R.id.ll_chose_bank);
        mEditBank = (TextView) findViewById(R.id.edit_bank);
        mEditBankNo = (EditText) findViewById(R.id.et_bankNo);
        mEditPhone = (EditText) findViewById(R.id.et_phone);
        mEditCode = (EditText) findViewById(R.id.et_code);
        mLlBackground = (LinearLayout) findViewById(R.id.ll_background);
        mIvPicture = (ImageView) findViewById(R.id.iv_picture);
        mTvRelease = (TextView) findViewById(R.id.tv_down);
        mTvSendCode = (TextView) findViewById(R.id.tv_send_code);
        mLlChosePic = (LinearLayout) findViewById(R.id.ll_chose_pic);
    }



    /**
     * The dialogs are built first because the listeners below call show on them.
     */
    @Override
    protected void initAction() {
        initUploadDialog();
        initBankListDialog();

        // All three inputs share one watcher, so every keystroke re-evaluates the submit button.
        mEditBankNo.addTextChangedListener(mTextWatcher);
        mEditPhone.addTextChangedListener(mTextWatcher);
        mEditCode.addTextChangedListener(mTextWatcher);

        mUpLoadPhotpDialog.setOnUpLoadPopOnClickListener(new UpLoadPhotpDialog.OnUpLoadPopOnClickListener() {
            @Override
            public void onTakePhoto() {
                //拍照
                requestCAMERAPermission("picture");
            }

            @Override
            public void onAlbum() {
                //相册
                requestCAMERAPermission("album");
            }
        });

        mLlChoseBank.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mBankPickPop.show(null, getWindow().getDecorView());
            }
        });

        mLlChosePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUpLoadPhotpDialog.show();
            }
        });

        mTvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Requests a code only when the phone field is non-empty; the number sent is
                // mPhone as recorded by refreshStates at the last edit.
                if (mEditPhone.length()>0) {
                    getPhonCode();
                }
            }
        });

        mTvRelease.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                //提交银行卡
                hideSoftKeyboard(AddBankCardActivity.this);

                // The card number must be 12 to 30 characters inclusive: 16 digits passes, while
                // 11 shows the error toast and nothing is sent.
                if (mBankNo.length()>=12&&mBankNo.length()<=30){
                    addBankCard();
                }else {
                    ToastUtils.show(AddBankCardActivity.this,"请输入正确的银行卡号");
                }

            }
        });
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Runs on every change, so the snapshot fields always mirror what is on screen.
            refreshStates();
        }
        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    /**
     * Re-reads all inputs into the snapshot fields and then gates the submit button; only the bank
     * and the card number decide it, and phone and code are not checked here.
     */
    private void refreshStates() {
        mBank = mEditBank.getText().toString().trim();
        mBankNo = mEditBankNo.getText().toString().trim();
        mPhone = mEditPhone.getText().toString().trim();
        mCode = mEditCode.getText().toString().trim();

        if (mBank.length()>0&&mBankNo.length()>0){
            mTvRelease.setEnabled(true);
            mTvRelease.setBackgroundResource(R.drawable.shape_round_5dp_yellow);
        }else {
            mTvRelease.setEnabled(false);
            mTvRelease.setBackgroundResource(R.drawable.shape_round_5dp_not_down);
        }

    }


    @Override
    protected void initData() {
        realName = getIntent().getStringExtra("realName");

        // Masks the name as its first character plus one asterisk for each remaining character, so
        // a three-character name shows its first character followed by "**". An empty or missing
        // name leaves the view as laid out.
        if (!TextUtils.isEmpty(realName)){
            String firstName = realName.substring(0,1);
            for (int i=1;i<realName.length();i++){
                firstName = firstName + "*";
            }
            mTvName.setText(firstName);
        }

        // Loads the bank list that the picker and the name-to-id map depend on.
        getUserfulBank();

    }

    private void initUploadDialog() {
        mUpLoadPhotpDialog = new UpLoadPhotpDialog(this);
    }

    private void initBankListDialog() {
        mBankPickPop = new PickerPop(this, null, mBankNameList);
        mBankPickPop.setListener(new BasePop.OnPopSelectedListener() {
            @Override
            public String onSelected(String item) {
                mEditBank.setText(item);
                // An empty selection still clears the displayed bank but keeps the previous
                // mBankName and mBankCode.
                if (TextUtils.isEmpty(item)) {
                    return null;
                }
                mBankName = item;
                // Looks the id up by name; a name that is absent from the map gives null.
                mBankCode = mBankNameCodeMap.get(item);
                // mEditBank has no watcher attached, so the button state is refreshed explicitly
                // after a pick.
                refreshStates();
                return null;
            }

            @Override
            public void onCancel() {

            }
        });

    }

    private void getUserfulBank() {
        RetrofitFactory.getFactory()
                .createService()
                .getUserfulBank(UserStatus.getUuid(),UserStatus.getSessionId())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<UserfulBankListBean>() {
                    @Override
                    public void onSuccess(UserfulBankListBean bean) {
                        mBankNameList.clear();
                        // Duplicate names are listed twice, but the map keeps the id of the last
                        // one.
                        for (UserfulBankListBean.DataBean.ListBean item : bean.getData().getList()){
                            mBankNameList.add(item.getName());
                            mBankNameCodeMap.put(item.getName(),item.getId()+"");
                        }
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(AddBankCardActivity.this,e.getMessage());
                    }
                });
    }

    private void addBankCard(){
        RetrofitFactory.getFactory()
                .createService()
                .addNewBank(mBankNo,mBankCode,realName,UserStatus.getSessionId(),UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    @Override
                    public void onSuccess(BaseInfo info) {
                        ToastUtils.show(AddBankCardActivity.this,"申请添加银行卡成功，等待后台审核");
                        finish();
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(AddBankCardActivity.this,e.getMessage());
                    }
                });
    }


    private void getPhonCode(){
        RetrofitFactory.getFactory()
                .createService()
                .getBankCode(mPhone,UserStatus.getSessionId(),UserStatus.getUuid())
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<BaseInfo>() {
                    // On success, starts a fresh countdown on the send-code button.
                    @Override
                    public void onSuccess(BaseInfo info) {
                        //获取成功
                        mHandler.post(new CountRunnable());
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(AddBankCardActivity.this,e.getMessage());
                    }
                });
    }

    private Handler mHandler = new Handler();

    /**
     * Countdown that starts at 60 and ticks once a second. The first run shows "59s" and each
     * later run reposts itself after 1000 ms. When the count reaches 0, the label is reset and the
     * button re-enabled, about 59 seconds after the first post.
     */
    private class CountRunnable implements Runnable {
        private int mCount = 60;

        @Override
        public void run() {
            mCount -= 1;
            if (mCount == 0) {
                mTvSendCode.setText("获取验证码");
                mTvSendCode.setEnabled(true);
            } else {
                mTvSendCode.setText(mCount + "s");
                mTvSendCode.setEnabled(false);
                mHandler.postDelayed(this, 1000);
            }
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_add_bank_card;
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so it cannot run against the views after the activity
        // is gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 188 is the request code passed to forResult for the camera capture.
            case 188:
                if (resultCode == RESULT_OK) {
                    // 图片选择结果回调，有压缩路径时取压缩路径
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only the first selected item is used, and the compressed copy is preferred
                    // when one exists.
                    if (selectList != null && selectList.size() > 0) {
                        LocalMedia media = selectList.get(0);
                        if (media.isCompressed()) {
                            mPicturePath = media.getCompressPath();
                        } else {
                            mPicturePath = media.getPath();
                        }
                        updateAvatar(new File(mPicturePath));
                        // Refreshes the snapshot fields; the photo itself does not affect the
                        // button state.
                        refreshStates();
                    }
                }
                break;
        }
    }

    /**
     * Decodes the chosen file into a bitmap and uploads it as a JPEG data URI string. On success
     * it stores the returned path, swaps the placeholder for the image view, and loads the server
     * copy with 10 px rounded corners at 170 by 105.
     */
    private void updateAvatar(File file) {
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getAbsolutePath() ,requestBody);

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        String base64 = "data:image/jpeg;base64," + CommonUtil.bitmapToBase64(bitmap);
        RetrofitFactory.getFactory()
                .createService()
                .upLoadH5(4, UserStatus.getSessionId(), UserStatus.getUuid(),base64)
                .compose(this.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PictureBean>() {
                    @Override
                    public void onSuccess(PictureBean bean) {
                        picturePath = bean.getData().getPath();
                        mLlBackground.setVisibility(View.GONE);
                        mIvPicture.setVisibility(View.VISIBLE);

                        RequestOptions options = RequestOptions
                                .bitmapTransform(new RoundedCorners(10))
                                .override(170, 105);

                        Glide.with(AddBankCardActivity.this)
                                .load(bean.getData().getPath())
                                .apply(options)
                                .into(mIvPicture);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(AddBankCardActivity.this,e.getMessage());
                    }
                });
    }

    /**
     * Requests camera and storage permissions together; the single result is true only when all of
     * them are granted, and a denial does nothing. "picture" opens the camera with compression and
     * "album" opens the album.
     */
    private void requestCAMERAPermission(String type) {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (granted) {
                // 用户已经同意该权限
                if ("picture".equals(type)){
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .compress(true)
                            .forResult(188);
                }else if ("album".equals(type)){
                    AlbumViewUtil.OpenAlbum(this, 1, 1, true);
                }
            }
        });
    }

    /**
     * Reloads the bank list whenever a RefreshDataEvent arrives, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        getUserfulBank();
    }
}
