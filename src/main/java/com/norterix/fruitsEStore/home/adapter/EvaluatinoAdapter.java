/*
 * Binds product reviews to item_evaluation rows: avatar, nickname, date, text, five-star score, an
 * optional platform reply and up to three review pictures. The pictures come from a
 * comma-separated string, and tapping one opens the full list in ViewBigImageActivity at that
 * index.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.hedgehog.ratingbar.RatingBar;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.GoodsCommentBean;
import com.norterix.fruitsEStore.util.GlideUtils;
import com.norterix.fruitsEStore.widget.RoundImageView;
import com.norterix.fruitsEStore.widget.viewbigimage.ViewBigImageActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EvaluatinoAdapter extends BaseQuickAdapter<GoodsCommentBean.DataBean.ItemBean.CommentsBean, BaseViewHolder> {
    public EvaluatinoAdapter() {
        super(R.layout.item_evaluation);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCommentBean.DataBean.ItemBean.CommentsBean item) {

        RoundImageView roundImageView = (RoundImageView) helper.getView(R.id.iv_avatar);
        GlideUtils.loadUrl(mContext, item.getAvatarUrl(), roundImageView, R.drawable.mine_avatar);
        helper.setText(R.id.tv_nike, item.getNickName());

        // Strings longer than 10 characters are cut to their first 10, for example "yyyy-MM-dd
        // HH:mm:ss" to "yyyy-MM-dd"; shorter or equal strings are shown unchanged.
        String createTime = item.getCreateTime();
        if (createTime.length() > 10) {
            helper.setText(R.id.tv_date, createTime.substring(0, 10));
        } else {
            helper.setText(R.id.tv_date, createTime);
        }
        // Empty or null review text is replaced by a fixed placeholder saying the user wrote no
        // review.
        if (TextUtils.isEmpty(item.getContent())) {
            helper.setText(R.id.tv_content, "此用户未填写评价");
        } else {
            helper.setText(R.id.tv_content, item.getContent());
        }
        RatingBar rating = (RatingBar) helper.getView(R.id.rating);
        // The star count is set before the score so the score is drawn against a five-star scale.
        rating.setStarCount(5);
        rating.setStar(item.getScore());

        View llImgComment = helper.getView(R.id.ll_img_comment);
        ImageView imgGoods1 = (ImageView) helper.getView(R.id.iv_goods1);
        ImageView imgGoods2 = (ImageView) helper.getView(R.id.iv_goods2);
        ImageView imgGoods3 = (ImageView) helper.getView(R.id.iv_goods3);


        View repliesLayout = helper.getView(R.id.replies_layout);


        // The reply block is shown only when a reply object exists; otherwise it is hidden so
        // recycled rows drop an earlier reply.
        if (item.getReplies() != null) {


            TextView repliesTextView = (TextView) helper.getView(R.id.tv_replies);


            repliesLayout.setVisibility(View.VISIBLE);

            String replies = "平台回复:" + item.getReplies().getContent();
            SpannableStringBuilder style = new SpannableStringBuilder(replies);

            // The span covers characters 0 to 5, which is exactly the five-character reply prefix,
            // so only the label is grey and the reply text keeps its default color.
            style.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_gray)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //设置颜色

            repliesTextView.setText(style);


        } else {
            repliesLayout.setVisibility(View.GONE);
        }


        // With no images the whole picture strip is hidden and all three slots are reset to
        // INVISIBLE, so a recycled row cannot show stale pictures.
        if (TextUtils.isEmpty(item.getImages())) {
            llImgComment.setVisibility(View.GONE);
            imgGoods1.setVisibility(View.INVISIBLE);
            imgGoods2.setVisibility(View.INVISIBLE);
            imgGoods3.setVisibility(View.INVISIBLE);
        } else {
            llImgComment.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(item.getImages())) {
            String imgCommentStr = item.getImages();
            // String.split drops trailing empty strings, so "a,b," yields two entries, not three.
            List<String> imgList = Arrays.asList(imgCommentStr.split(","));
            // Three or more entries fill all slots and any beyond the third are not shown in the
            // row; with two or one entry, the unused slots are made INVISIBLE, which keeps their
            // space in the layout.
            if (imgList.size() >= 3) {
                imgGoods1.setVisibility(View.VISIBLE);
                imgGoods2.setVisibility(View.VISIBLE);
                imgGoods3.setVisibility(View.VISIBLE);
                GlideUtils.loadUrl(mContext, imgList.get(0), imgGoods1);
                GlideUtils.loadUrl(mContext, imgList.get(1), imgGoods2);
                GlideUtils.loadUrl(mContext, imgList.get(2), imgGoods3);
            } else if (imgList.size() == 2) {
                imgGoods1.setVisibility(View.VISIBLE);
                imgGoods2.setVisibility(View.VISIBLE);
                imgGoods3.setVisibility(View.INVISIBLE);
                GlideUtils.loadUrl(mContext, imgList.get(0), imgGoods1);
                GlideUtils.loadUrl(mContext, imgList.get(1), imgGoods2);
            } else if (imgList.size() == 1) {
                imgGoods1.setVisibility(View.VISIBLE);
                imgGoods2.setVisibility(View.INVISIBLE);
                imgGoods3.setVisibility(View.INVISIBLE);
                GlideUtils.loadUrl(mContext, imgList.get(0), imgGoods1);
            }

            //点击图片看大图
            imgGoods1.setOnClickListener(v -> {
                openBigView(imgList, 0);
            });
            imgGoods2.setOnClickListener(v -> {
                openBigView(imgList, 1);
            });
            imgGoods3.setOnClickListener(v -> {
                openBigView(imgList,2);
            });

        }
    }

    /**
     * Copies the comma-split list into an ArrayList and opens the viewer at the tapped index.
     */
    private void openBigView(List<String> imgList, int position) {
        ArrayList<String> list = new ArrayList<>(imgList);
        ViewBigImageActivity.startImageList(mContext, position, list, null);
    }
}
