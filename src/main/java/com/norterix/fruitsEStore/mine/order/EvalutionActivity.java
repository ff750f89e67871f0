/*
 * Lets the user rate and review each item of one order, then submits all reviews at once. initData
 * reads the order id and asks the server for the order's items. Each item starts with empty text,
 * 5 stars and an image list holding only a type 2 entry, which the list shows as the add slot. The
 * adapter reports star, text, delete and add events back into mList. An add opens the photo
 * dialog, and each chosen camera photo is uploaded as a base64 data URI. The returned server path
 * is inserted as a type 1 entry, with each item holding at most three entries. Publishing sends
 * every item's type 1 paths as JSON and then opens the order's transaction details.
 */
package com.norterix.fruitsEStore.mine.order;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.BaseInfo;
import com.norterix.fruitsEStore.data.EvaluationInitBean;
import com.norterix.fruitsEStore.data.PictureBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.mine.order.adapter.EvaluationListAdapter;
import com.norterix.fruitsEStore.mine.order.bean.EvaluationReleaseBean;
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
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EvalutionActivity extends ColoredStatusBarActivity {

    private Context mContext;

    private TitleView mTitleView;

    private ListView mListView;

    private EvaluationListAdapter mEvaluatinoAdapter;

    /**
     * Shared with the adapter; every listener edits these items in place and then notifies it.
     */
    private List<EvaluationInitBean.DataBean.ItemBean> mList = new ArrayList<>();

    /**
     * Read from the intent in initData and only passed on to TransactionDetailsActivity after a
     * successful release.
     */
    private int dealType = 0;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_evalution;
    }

    @Override
    protected void initView() {
        mContext = this;

        mTitleView = findViewById(R.id.title_evaluation);
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setTitle("评价");
        mTitleView.setRightContent("发布");
        mTitleView.setRightContentColor(getResources().getColor(R.color.text_yellow));

        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleView.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one release entry per item in mList order, copying the order id, dtId,
                // typed text and star value as the score.
                List<EvaluationReleaseBean> list = new ArrayList<>();

                for (int i = 0; i < mList.size(); i++) {
                    EvaluationReleaseBean evaluationReleaseBean = new EvaluationReleaseBean();
                    List<String> paths = new ArrayList<>();
                    evaluationReleaseBean.setOrderId(mOrderId);
                    evaluationReleaseBean.setDtId(mList.get(i).getDtId());
                    evaluationReleaseBean.setContent(mList.get(i).getContent());
                    evaluationReleaseBean.setScore(mList.get(i).getStar());

                    // Only type 1 entries carry uploaded paths, so the type 2 add slot never
                    // reaches the server.
                    for (int j = 0; j < mList.get(i).getImagePath().size(); j++) {
                        if (mList.get(i).getImagePath().get(j).getType() == 1) {
                            paths.add(mList.get(i).getImagePath().get(j).getImagePath());
                        }
                    }

                    evaluationReleaseBean.setImages(paths);
                    list.add(evaluationReleaseBean);
                }

                // Gson turns the list into a JSON array, which is sent as the single release
                // argument.
                String json = new Gson().toJson(list);

                releaseEvaluation(json);
            }
        });

        mListView = findViewById(R.id.lv_evaluation);
        mEvaluatinoAdapter = new EvaluationListAdapter(mContext, mList);
        mListView.setAdapter(mEvaluatinoAdapter);

        initUploadDialog();
    }

    @Override
    protected void initAction() {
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

        mEvaluatinoAdapter.setEvaluationListener(new EvaluationListAdapter.EvaluationListener() {
            @Override
            public void onStarBar(int position, float ratingNumber) {
                // The rating is truncated to an int, so 4.5 becomes 4.
                mList.get(position).setStar((int) ratingNumber);
                mEvaluatinoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onEditListener(int position, String s) {
                // Text is stored in the model only; the adapter is not notified here.
                mList.get(position).setContent(s);
            }

            @Override
            public void onDelete(int curPost, int position) {
                //已满三张图片时，先补回添加按钮占位
                if (mList.get(curPost).getImagePath().size() == 3) {
                    // With three real images (index 2 is type 1) the add slot is appended before
                    // removal, so [a,b,c] with position 0 deleted becomes [a,b,c,slot] and then
                    // [b,c,slot].
                    if (mList.get(curPost).getImagePath().get(2).getType() == 1) {
                        mList.get(curPost).getImagePath().add(mList.get(curPost).getImagePath().size(), new EvaluationInitBean.DataBean.ItemBean.ImageBean("", 2));
                    }
                }

                mList.get(curPost).getImagePath().remove(position);
                mEvaluatinoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onAdd(int position) {
                // Remembers which item the photo is for; the album count and upLoadpic both read
                // it later.
                currentPostion = position;

                mUpLoadPhotpDialog.show();
            }
        });
    }

    @Override
    protected void initData() {
        // A missing orderId extra gives 0 and a missing dealType gives 3.
        mOrderId = getIntent().getIntExtra("orderId", 0);
        dealType = getIntent().getIntExtra("dealType", 3);
        evaluationInit();
    }

    private void evaluationInit() {
        RetrofitFactory.getFactory().createService().evaluationInit(mOrderId).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<EvaluationInitBean>() {
            @Override
            public void onSuccess(EvaluationInitBean evaluationInitBean) {
                // Clearing first means a reload replaces the items and discards any unsent stars,
                // text and images.
                mList.clear();
                mList.addAll(evaluationInitBean.getData().getItem());

                for (int i = 0; i < mList.size(); i++) {
                    List<EvaluationInitBean.DataBean.ItemBean.ImageBean> imgList = new ArrayList<>();
                    imgList.add(new EvaluationInitBean.DataBean.ItemBean.ImageBean("", 2));
                    mList.get(i).setContent("");
                    mList.get(i).setImagePath(imgList);
                    mList.get(i).setStar(5);
                }

                mEvaluatinoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Path of the most recent camera result; overwritten for each selected media item.
     */
    private String mPicturePath;

    private UpLoadPhotpDialog mUpLoadPhotpDialog;

    private void requestCAMERAPermission(final String type) {
        RxPermissions rxPermission = new RxPermissions(this);
        // RxPermissions emits true only when camera, read-storage and write-storage are all
        // granted; otherwise nothing is opened.
        rxPermission
                .request(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(granted -> {
                    if (granted) { // 权限 ( CAMERA,READ_EXTERNAL_STORAGE,WRITE_EXTERNAL_STORAGE )申请成功时

                        if ("picture".equals(type)) {
                            PictureSelector.create(EvalutionActivity.this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .compress(true)
                                    .forResult(188);
                        } else if ("album".equals(type)) {
                            // Passes 4 minus the item's entry count; since the add slot is one
                            // entry, one image plus the slot gives 2, the number of free image
                            // slots.
                            AlbumViewUtil.OpenAlbum(this, 4 - mList.get(currentPostion).getImagePath().size(), 1, true);
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 188 is the request code used by the camera call above; other codes and non-OK
            // results are ignored.
            case 188:
                switch (resultCode) {
                    case RESULT_OK:
                        List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                        if (selectList != null && selectList.size() > 0) {
                            for (int i = 0; i < selectList.size(); i++) {
                                LocalMedia localMedia = selectList.get(i);
                                // Uses the compressed file when the picker compressed the image,
                                // otherwise the original path, and uploads each selected file
                                // separately.
                                if (localMedia.isCompressed()) {
                                    mPicturePath = localMedia.getCompressPath();
                                } else {
                                    mPicturePath = localMedia.getPath();
                                }
                                updateAvatar(new File(mPicturePath));
                            }
                        }
                        break;
                    default:
                        break;
                }
                break;
        }
    }

    private void initUploadDialog() {
        mUpLoadPhotpDialog = new UpLoadPhotpDialog(this);
    }

    /**
     * Index into mList of the item whose add slot was tapped.
     */
    private int currentPostion;

    private void updateAvatar(File file) {
        RequestBody fileRQ = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getAbsolutePath(), fileRQ);
        // The file is decoded to a bitmap and sent as a "data:image/jpeg;base64," string.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        String base64 = CommonUtil.bitmapToBase64(bitmap);
        String imageUrl;
        imageUrl = "data:image/jpeg;base64," + base64;

        // On success the server-side path goes to upLoadpic; on failure only a toast is shown and
        // the item's images stay unchanged.
        RetrofitFactory.getFactory().createService().upLoadH5(6, UserStatus.getSessionId(), UserStatus.getUuid(), imageUrl).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<PictureBean>() {
            @Override
            public void onSuccess(PictureBean picture) {
                upLoadpic(picture.getData().getPath());
            }

            @Override
            public void onFail(ApiException apiException) {
                ToastUtils.show(EvalutionActivity.this, apiException.getMessage());
            }
        });
    }

    private void upLoadpic(String uploadPath) {
        EvaluationInitBean.DataBean.ItemBean.ImageBean b = new EvaluationInitBean.DataBean.ItemBean.ImageBean("", 1);
        b.setImagePath(uploadPath);

        // Inserts just before the last entry, which is the add slot while one exists, e.g.
        // [a,slot] becomes [a,new,slot].
        mList.get(currentPostion).getImagePath().add(mList.get(currentPostion).getImagePath().size() - 1, b);
        // Keeps at most three entries: [a,b,slot] plus an upload becomes [a,b,new,slot], and
        // removing index 3 drops the add slot.
        if (mList.get(currentPostion).getImagePath().size() > 3) {
            mList.get(currentPostion).getImagePath().remove(3);
        }

        mEvaluatinoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Releases the dialog created in initUploadDialog and clears the field.
        super.onDestroy();
        mUpLoadPhotpDialog.release();
        mUpLoadPhotpDialog = null;
    }

    /**
     * Used for the init request, each release entry and the extras sent to the details screen.
     */
    private int mOrderId;

    private void releaseEvaluation(String json) {
        RetrofitFactory.getFactory().createService().releaseEvaluation(json).compose(this.bindToLifecycle()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<BaseInfo>() {
            @Override
            public void onSuccess(BaseInfo baseInfo) {
                // After a successful release this screen closes and the order's transaction
                // details open with a fixed title.
                Intent intent = new Intent(mContext, TransactionDetailsActivity.class);
                intent.putExtra("orderId", mOrderId);
                intent.putExtra("dealType", dealType);
                intent.putExtra("title", "评价晒单");
                startActivity(intent);
                finish();
            }

            @Override
            public void onFail(ApiException apiException) {
                ToastUtils.show(EvalutionActivity.this, apiException.getMessage());
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent refreshDataEvent) {
        // Reloads the items from the server, resetting every item to its default text, stars and
        // add slot.
        evaluationInit();
    }
}
