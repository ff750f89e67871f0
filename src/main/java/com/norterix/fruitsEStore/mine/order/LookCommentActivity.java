/*
 * Shows the reviews left on one order. initView reads the order id and attaches a
 * LookCommentAdapter to a vertical RecyclerView. initData fetches the comments for that id and
 * hands the list to the adapter, and a RefreshDataEvent calls initData again to replace the list.
 * Each row binds the avatar, the comment text, the ordered item, an optional platform reply and an
 * optional horizontal strip of photos, and the strip uses its own ImgAdapter for each row.
 */
package com.norterix.fruitsEStore.mine.order;

import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.base.ColoredStatusBarActivity;
import com.norterix.fruitsEStore.data.HttpResult;
import com.norterix.fruitsEStore.data.LookCommentBean;
import com.norterix.fruitsEStore.event.RefreshDataEvent;
import com.norterix.fruitsEStore.http.BaseObserver;
import com.norterix.fruitsEStore.http.RetrofitFactory;
import com.norterix.fruitsEStore.util.CommonUtil;
import com.norterix.fruitsEStore.util.UserStatus;
import com.norterix.fruitsEStore.widget.TitleView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LookCommentActivity extends ColoredStatusBarActivity {
    private int orderId;
    private TitleView mTitleView;
    private RecyclerView recyclerView;
    private LookCommentAdapter adapter;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_look_comment;
    }

    @Override
    protected void initView() {
        // -1 is used when the launching intent carries no "orderId". The id is read once here
        // rather than in initData, so refreshes reuse the same value.
        orderId = getIntent().getIntExtra("orderId", -1);

        mTitleView = (TitleView) findViewById(R.id.title_look_comment);
        mTitleView.setLeftIcon(R.drawable.nav_icon_back);
        mTitleView.setTitleColor(getResources().getColor(R.color.text_black));
        mTitleView.setTitle("查看评价");
        mTitleView.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new LookCommentAdapter(R.layout.item_look_comment);
        recyclerView.setLayoutManager(new LinearLayoutManager(LookCommentActivity.this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initAction() {

    }

    @Override
    protected void initData() {
        // The subscription is bound to the activity lifecycle, the request runs on an io thread
        // and the callback runs on the main thread. There is no onFail override here, so a failed
        // request is left to BaseObserver.
        RetrofitFactory.getFactory()
                .createService()
                .lookComment(UserStatus.getUuid(), UserStatus.getSessionId(), orderId)
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<HttpResult<LookCommentBean>>() {
                    @Override
                    public void onSuccess(HttpResult<LookCommentBean> httpResult) {
                        // setNewData replaces the whole list instead of appending to it, so
                        // repeated refreshes do not duplicate rows.
                        adapter.setNewData(httpResult.getData().getComments());
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(RefreshDataEvent event) {
        initData();
    }

    /**
     * Binds one comment per row. Rows are recycled, so each optional view gets its content or
     * visibility set in both branches and nothing carries over from the comment the row showed
     * before.
     */
    class LookCommentAdapter extends BaseQuickAdapter<LookCommentBean.CommentsBean, BaseViewHolder> {
        public LookCommentAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, LookCommentBean.CommentsBean item) {
            ImageView ivHead = helper.getView(R.id.iv_head);
            if (item.getAvatarUrl() == null) {
                // A null avatar URL falls back to the bundled mine_avatar drawable.
                Glide.with(LookCommentActivity.this).load(R.drawable.mine_avatar).into(ivHead);
            } else {
                Glide.with(LookCommentActivity.this).load(item.getAvatarUrl()).into(ivHead);
            }

            helper.setText(R.id.tv_nike, item.getNickName());

            helper.setText(R.id.tv_time, item.getCreateTime());

            // TextUtils.isEmpty treats null and an empty string alike, so both show the
            // placeholder sentence instead of a blank line.
            if (TextUtils.isEmpty(item.getContent())) {
                helper.setText(R.id.tv_comment, "此用户未填写评价");
            } else {
                helper.setText(R.id.tv_comment, item.getContent());
            }

            ImageView ivGoods = helper.getView(R.id.iv_goods);
            Glide.with(LookCommentActivity.this).load(item.getOrderDetail().getIcon()).into(ivGoods);

            helper.setText(R.id.tv_name, item.getOrderDetail().getTitle());

            helper.setText(R.id.tv_sku, item.getOrderDetail().getContent());

            // The number is turned into a String so that it is shown as text.
            helper.setText(R.id.tv_count, item.getOrderDetail().getNumber() + "");

            if (CommonUtil.isEmpty(item.getReplies())) {
                helper.getView(R.id.tv_reply).setVisibility(View.GONE);
            } else {
                helper.getView(R.id.tv_reply).setVisibility(View.VISIBLE);

                // The prefix 平台回复: is exactly five characters, so the span from 0 to 5 greys only
                // the label and leaves the reply in the view's own color. Changing the prefix
                // means changing the end index too.
                SpannableString spannableString = new SpannableString("平台回复:" + item.getReplies().getContent());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_reply, spannableString);
            }

            RecyclerView rv = (RecyclerView) helper.getView(R.id.recyclerView);
            if (!CommonUtil.isEmpty(item.getImages())) {
                rv.setVisibility(View.VISIBLE);
                // The images arrive as one comma-separated string, so "a.jpg,b.jpg" becomes a list
                // of two URLs.
                List<String> datas = Arrays.asList(item.getImages().split(","));

                // A new layout manager and a new ImgAdapter are built on every bind, so a recycled
                // row never shows the previous comment's photos.
                rv.setLayoutManager(new LinearLayoutManager(LookCommentActivity.this, LinearLayoutManager.HORIZONTAL, false));
                ImgAdapter adapter = new ImgAdapter(R.layout.item_look_comment_img);
                rv.setAdapter(adapter);
                adapter.setNewData(datas);
            } else {
                rv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each item is one URL from the split image string, loaded into the row's img view.
     */
    class ImgAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

        public ImgAdapter(int layoutResId) {
            super(layoutResId);
        }

        @Override
        protected void convert(BaseViewHolder helper, String item) {
            ImageView iv = helper.getView(R.id.img);
            Glide.with(LookCommentActivity.this).load(item).into(iv);
        }
    }
}
