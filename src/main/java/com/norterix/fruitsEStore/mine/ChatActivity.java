/*
 * Customer-service chat screen that polls the server for the conversation with one admin, shows it
 * in a two-sided list, and sends text or pictures to that admin. The repeating timer and the
 * delayed reloads after sending both go through getChatMsgListFirst, which asks for a single item
 * to learn the total count; getChatMsgList then fetches the whole history as one page and replaces
 * the adapter's data. The flag field keeps the timer from starting a new fetch chain while one is
 * still running, and first decides whether a reload also scrolls to the bottom. Pictures are taken
 * or picked after a storage-permission check, uploaded as base64, and the returned server path is
 * then sent as an image message.
 */
package com.norterix.fruitsEStore.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.FruitsEStoreApplication;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.ChatListBean;
import com.norterix.fruitsEStore.data.HttpResult;
import com.norterix.fruitsEStore.data.PictureBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.ApiException;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.toast.ToastUtils;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.SoftKeyBoardListener;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.BasePop;
import com.norterix.fruitsEStore.widget.MessageBox;
import com.norterix.fruitsEStore.widget.TitleView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

/**
 * The storage-permission checks for takePhoto and choosePhoto run through
 * ChatActivityPermissionsDispatcher, which calls back into the annotated methods below.
 */
@RuntimePermissions
public class ChatActivity extends ColoredStatusBarActivity implements View.OnClickListener {
    private TitleView mTitleView;
    private LinearLayout mLlAnother, mLlSend, mLlBottom, mLlRoot,mLlSendPhoto;
    private RecyclerView mChatView;
    private ImageView mIvAnother;
    private RecyclerItemAdapter mItemAdapter;
    /**
     * Id of the chat partner, read from the "adminId" intent extra (-1 when absent) in both
     * initView and initData, and passed to every send and list request.
     */
    private int adminId;
    /**
     * Page index for list requests; the shown code only ever sets it to 1, because the page size
     * is raised to the total message count so that page 1 holds everything.
     */
    private int mPageNumber = 1;
    /**
     * True while the photo/camera panel (mLlSendPhoto) is open; flipped on each ll_another click.
     */
    private boolean isAnother = false;
    private int mCurrentNumber = Integer.MAX_VALUE;
    /**
     * Spacer below the list that takes the soft keyboard's height while the keyboard is shown.
     */
    private View mEmpty;
    private EditText mEditText;
    private   LinearLayout mLlPhoto;
    private   LinearLayout mLlCamera;
    private MessageBox mMessageBox;
    @Override
    protected int getContentViewId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void initView() {
        adminId = getIntent().getIntExtra("adminId", -1);
        mChatView = (RecyclerView) findViewById(R.id.rv_chat);
        mEmpty = findViewById(R.id.empty);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        // Anchors items to the bottom, so the newest message, which is last after the reversal in
        // getChatMsgList, sits next to the input bar.
        manager.setStackFromEnd(true);
        mChatView.setLayoutManager(manager);
        // mList has not been assigned yet here; each successful fetch later hands a fresh list to
        // setNewData.
        mItemAdapter = new RecyclerItemAdapter(mList);
        mChatView.setAdapter(mItemAdapter);
        mTitleView = (TitleView) findViewById(R.id.title_chat);
        mTitleView.setTitle("客服");
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLlAnother = (LinearLayout) findViewById(R.id.ll_another);
        mLlSend = (LinearLayout) findViewById(R.id.ll_send);
        mLlSendPhoto= (LinearLayout) findViewById(R.id.ll_send_photo);
        mLlPhoto= (LinearLayout) findViewById(R.id.ll_photo);
        mLlCamera = (LinearLayout) findViewById(R.id.ll_camera);
        mIvAnother = (ImageView) findViewById(R.id.iv_another);
        mEditText = (EditText) findViewById(R.id.edit_message);
        initMessage();
    }

    @Override
    protected void initAction() {
        mLlAnother.setOnClickListener(this);
        mLlSend.setOnClickListener(this);
        mLlPhoto.setOnClickListener(this);
        mLlCamera.setOnClickListener(this);
        // When the keyboard opens, mEmpty becomes visible with the reported keyboard height; when
        // it closes the spacer is set to GONE, so it takes no space at all.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mEmpty.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = mEmpty.getLayoutParams();
                layoutParams.height = height;
                mEmpty.setLayoutParams(layoutParams);
            }

            @Override
            public void keyBoardHide(int height) {
                mEmpty.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Posts one message to adminId: contentType 1 is text from the send button, 2 is an image
     * whose content is the server path returned by the upload. Success does nothing here; the new
     * message only appears when a later reload or timer poll fetches it.
     */
    private    void  sendMessage(int adminId,String msg,int contentType){
        RetrofitFactory.getFactory().createService()
                .sendMessage(adminId,msg,contentType, UserStatus.getUuid(), UserStatus.getSessionId())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResult>() {

                    @Override
                    public void onSuccess(HttpResult data) {

                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(ChatActivity.this,"发送失败");
                    }
                });
    }
    @Override
    protected void initData() {
        adminId = getIntent().getIntExtra("adminId", -1);
        // Starts polling: the first tick runs after 1000 ms, then one every 3000 ms until
        // onDestroy stops the timer.
        startTimer(3000);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_another:
                // Each click flips the panel and swaps the icon between close and add, so the icon
                // always shows what the next click will do.
                if (!isAnother) {
                    isAnother = true;
                    mIvAnother.setImageResource(R.drawable.icon_close);
                    mLlSendPhoto.setVisibility(View.VISIBLE);
                } else {
                    isAnother = false;
                    mIvAnother.setImageResource(R.drawable.icon_add);
                    mLlSendPhoto.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_send:
                // The text is sent as typed, and the field is cleared right away, before the
                // server answers.
                sendMessage(adminId,mEditText.getText().toString(),1);
                mEditText.setText("");
                mPageNumber=1;
                // Reload after 1000 ms. Setting first=true makes the reload also scroll to the
                // newest message when the user sent it.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        first=true;
                        getChatMsgListFirst();
                    }
                }, 1000);

                break;
            case R.id.ll_photo:
                // Runs choosePhoto at once if both storage permissions are held; otherwise the
                // system is asked, and the dispatcher resumes choosePhoto on a grant.
                ChatActivityPermissionsDispatcher.choosePhotoWithCheck(this);
                break;
            case R.id.ll_camera:
                ChatActivityPermissionsDispatcher.takePhotoWithCheck(this);
                break;
            default:
                break;
        }
    }

    /**
     * Two row types: type 2 uses the left-hand layout and type 1 the right-hand layout; the type
     * each item reports picks the layout.
     */
    class RecyclerItemAdapter extends BaseMultiItemQuickAdapter<ChatListBean.DataBean.ListBean, BaseViewHolder> {

        public RecyclerItemAdapter(List<ChatListBean.DataBean.ListBean> data) {
            super(data);
            addItemType(2, R.layout.item_chat_list_left);
            addItemType(1, R.layout.item_chat_list_right);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ChatListBean.DataBean.ListBean item) {
            // The avatar shows mine_avatar both while loading and when the load fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.drawable.mine_avatar)
                    .error(R.drawable.mine_avatar);
            ImageView imageView = helper.getView(R.id.iv_header);
            Glide.with(mContext).load(item.getUserAvatarUrl())
                    .apply(options).into(imageView);
            // contentType 1 shows the text view; any other value treats content as an image URL.
            // Both views get their visibility set on every bind because recycled rows may still
            // carry the other kind's settings.
            if (item.getContentType() == 1) {
                helper.setText(R.id.tv_content, item.getContent());
                helper.getView(R.id.tv_content).setVisibility(View.VISIBLE);
                helper.getView(R.id.iv_content).setVisibility(View.GONE);
            }else {
                RequestOptions options_content = new RequestOptions().dontAnimate();
                Glide.with(mContext).load(item.getContent())
                        .apply(options_content).into((ImageView) helper.getView(R.id.iv_content));
                helper.getView(R.id.tv_content).setVisibility(View.GONE);
                helper.getView(R.id.iv_content).setVisibility(View.VISIBLE);
            }

        }
    }


    /**
     * Latest fetched conversation; replaced, not appended to, on each successful getChatMsgList
     * call and handed to the adapter.
     */
    private List<ChatListBean.DataBean.ListBean> mList;
    /**
     * Poll guard: the timer only starts a fetch chain when this is true and clears it; the fetch
     * callbacks set it back on success or failure, so slow responses never stack up overlapping
     * polls.
     */
    private boolean  flag=true;

    private void getChatMsgList() {
        // Uses the page size last stored by getChatMsgListFirst; for example a total of 37 gives a
        // request for page 1 with 37 items, which is the full history.
        RetrofitFactory.getFactory().createService()
                .getChatMsgList(UserStatus.getUuid(), UserStatus.getSessionId(), adminId, mPageNumber, FruitsEStoreApplication.mPageSize)
                .compose(this.<ChatListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChatListBean>() {

                    @Override
                    public void onSuccess(ChatListBean data) {
                        // A null list leaves the current rows as they are, but flag is still reset
                        // below so polling goes on.
                        if (data.getData().getList() != null) {
                            mList = data.getData().getList();
                            // Reversed so the newest message ends up last, at the bottom of the
                            // bottom-anchored list.
                            Collections.reverse(mList);
                            if (first){
                                mItemAdapter.setNewData(mList);
                                first=false;
                                // The size check keeps get(size - 1) from running on an empty
                                // list; the scroll happens only when the newest message has
                                // msgCreator 1.
                                if (mList.size()>0&&mList.get(mList.size() - 1).getMsgCreator() == 1) {
                                    mChatView.scrollToPosition(mList.size() - 1);
                                }
                            }else {
                                mItemAdapter.setNewData(mList);
                            }
                        }
                        flag=true;
                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        flag=true;
                    }
                });
    }

    /**
     * When true, the next fetched list also scrolls to the newest message if the user sent it.
     */
    private boolean first=true;
    // 先以每页 1 条请求以取得消息总数，再按总数拉取整页
    private    void     getChatMsgListFirst(){
        // Page size 1 keeps this probe small; only its totalSize is used, not its items.
        RetrofitFactory.getFactory().createService()
                .getChatMsgList(UserStatus.getUuid(), UserStatus.getSessionId(), adminId, mPageNumber, 1)
                .compose(this.<ChatListBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<ChatListBean>() {

                    @Override
                    public void onSuccess(ChatListBean data) {
                        // Written into the application-wide static page size, which the follow-up
                        // getChatMsgList reads. flag stays false until that second request
                        // finishes.
                        FruitsEStoreApplication.mPageSize = data.getData().getTotalSize();
                        getChatMsgList();

                    }

                    @Override
                    public void onFail(ApiException e) {
                        super.onFail(e);
                        // A failed probe ends the chain here, so flag is reset or the timer would
                        // never start another poll.
                        flag=true;
                    }
                });
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void takePhoto(){
        // Opens the camera for one compressed PNG; request code 909 is matched in
        // onActivityResult.
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(1)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .imageFormat(PictureMimeType.PNG)
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .compress(true)
                .isGif(false)
                .openClickSound(false)
                .previewEggs(true)
                .synOrAsy(false)
                .forResult(909);
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    public void choosePhoto(){
        // Opens the gallery for 1 to 9 images in a 4-column grid, compressed; request code 188 is
        // matched in onActivityResult.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9)
                .minSelectNum(1)
                .isCamera(false)
                .imageSpanCount(4)
                .compress(true)
                .selectionMode(PictureConfig.MULTIPLE)
                .forResult(188);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty results are ignored.
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                case 909:// 拍照结果回调
                    // Only the first result is used, matching the single-selection camera call,
                    // and its compressed path is uploaded.
                    List<LocalMedia> mLocalMedia1 = PictureSelector.obtainMultipleResult(data);
                    String pohtoPath1 = mLocalMedia1.get(0).getCompressPath();
                    // The upload sends the message, with the picture's path on the server.
                    updateAvatar(new File(pohtoPath1));
                    // The 1000 ms reload is scheduled independently of the upload callbacks; a
                    // picture whose upload and send finish later shows up on a following timer
                    // poll.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            first=true;
                            getChatMsgListFirst();
                        }
                    }, 1000);
                    break;
                case 188:// 相册选择结果回调
                    List<LocalMedia> mLocalMedia2 = PictureSelector.obtainMultipleResult(data);
                    // Each picked image is uploaded separately and so becomes its own message; one
                    // reload is scheduled for the whole batch, and only when something was picked.
                    if (mLocalMedia2.size()>0){
                        for (int i = 0; i <mLocalMedia2.size() ; i++) {
                            String imagePath=mLocalMedia2.get(i).getCompressPath();
                            updateAvatar(new File(imagePath));
                        }
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                first=true;
                                getChatMsgListFirst();
                            }
                        }, 1000);
                    }
                    break;
            }
        }
    }

//上传图片
    private void updateAvatar(File files) {
        //构建RequestBody对象
        RequestBody photoRequestBody = RequestBody.create(
                MediaType.parse("multipart/form-data"), files
        );
        MultipartBody.Part photo = MultipartBody.Part.createFormData(
                "file", files.getAbsolutePath(), photoRequestBody
        );
        // The file is decoded to a bitmap, re-encoded to base64 by CommonUtil and prefixed with a
        // JPEG data-URI header; this string, not the file, is what the request carries.
        Bitmap bitmap = BitmapFactory.decodeFile(files.getPath());
        String base64 = "data:image/jpeg;base64,"
                + CommonUtil.bitmapToBase64(bitmap);
        // The returned path is passed to sendMessage as contentType 2, so a picture message is
        // sent only after the upload succeeds; on failure the error's message is toasted and
        // nothing is sent.
        RetrofitFactory.getFactory().createService()
                .upLoadH5(5, UserStatus.getSessionId(), UserStatus.getUuid(), base64)
                .compose(this.<PictureBean>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<PictureBean>() {
                    @Override
                    public void onSuccess(PictureBean data) {
                        sendMessage(adminId,data.getData().getPath(),2);
                    }

                    @Override
                    public void onFail(ApiException e) {
                        ToastUtils.show(ChatActivity.this,e.getMessage());
                    }
                });
    }





    /**
     * Called by the dispatcher when the user refuses but can still be asked again.
     */
    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void showDenied() {
        Toast.makeText(this, "您拒绝了该权限,将无法正常使用该功能!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Called when the system will no longer show the prompt; the dialog built in initMessage
     * offers a way to this app's settings page.
     */
    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    void showNeverAskAgain() {
        mMessageBox.show("标题", getWindow().getDecorView());
    }

    private void initMessage() {
        mMessageBox = new MessageBox(this)

                .setOKButtonContent("进入设置")
                .setCancelButtonContent("取消")
                .setTitleContent("应用权限被拒绝,为了不影响您的使用,请手动开启!");
        mMessageBox.setListener(new BasePop.OnPopSelectedListener() {

            @Override
            public String onSelected(String s) {
                // Opens the system's app-details screen for this package, where the storage
                // permissions can be granted by hand; onCancel does nothing.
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
    @SuppressLint("NeedOnRequestPermissionsResult")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passes the system's answer on so the dispatcher can resume the pending photo action or
        // report the refusal.
        ChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {

    }


    /**
     * Builds the Timer and its task lazily and schedules the task with a 1000 ms delay and a
     * timeValue period. A TimerTask can be scheduled only once, so this must not run again until
     * stopTimer has cleared both fields.
     */
    private void startTimer(int timeValue) {
        if (this.mTimer == null) {
            this.mTimer = new Timer();
        }
        if (this.mTimerTask == null) {
            this.mTimerTask = new TimerTask() {
                public void run() {
                    // Timer ticks arrive on the timer's own thread; the work moves to the UI
                    // thread because flag and the requests are also touched from main-thread
                    // callbacks.
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        public void run() {
                            if (flag){
                                getChatMsgListFirst();
                                flag=false;
                            }

                        }
                    });
                }
            };
        }
        if (!(this.mTimer == null || this.mTimerTask == null)) {
            this.mTimer.schedule(this.mTimerTask, 1000, (long) timeValue);
        }
    }

    private Timer mTimer;
    private TimerTask mTimerTask;

    /**
     * Cancels the timer and the task and drops both references, so a later startTimer would build
     * fresh ones.
     */
    private void stopTimer() {
        if (this.mTimer != null) {
            this.mTimer.cancel();
            this.mTimer = null;
        }
        if (this.mTimerTask != null) {
            this.mTimerTask.cancel();
            this.mTimerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops polling so the task no longer starts fetches for a destroyed activity.
        stopTimer();
    }
}
