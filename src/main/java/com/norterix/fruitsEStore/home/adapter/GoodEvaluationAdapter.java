/*
 * A compact review row bound to whatever layout the caller passes in. It shows avatar, nickname
 * and text, and for reviews with pictures only the first picture plus the total count.
 */
package com.norterix.fruitsEStore.home.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.GoodsCommentBean;
import com.norterix.fruitsEStore.util.GlideUtils;
import com.norterix.fruitsEStore.widget.RoundImageView;

import java.util.Arrays;
import java.util.List;

public class GoodEvaluationAdapter extends BaseQuickAdapter<GoodsCommentBean.DataBean.ItemBean.CommentsBean, BaseViewHolder> {
    public GoodEvaluationAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCommentBean.DataBean.ItemBean.CommentsBean item) {
        RoundImageView roundImageView = (RoundImageView) helper.getView(R.id.iv_avatar);
        GlideUtils.loadUrl(mContext, item.getAvatarUrl(), roundImageView, R.drawable.mine_avatar);
        helper.setText(R.id.tv_nike, item.getNickName());
        String content = item.getContent();
        // Empty or null text falls back to a fixed placeholder saying the user wrote no review.
        if (TextUtils.isEmpty(content)) {
            helper.setText(R.id.tv_content, "此用户未填写评价");
        } else {
            helper.setText(R.id.tv_content, content);
        }
        ImageView imgEvaluation = (ImageView) helper.getView(R.id.img_evaluation);
        View rlEvaluation = helper.getView(R.id.rl_evaluation);
        // The picture block is hidden when there is no image string, so its stale picture and
        // count stay out of sight on recycled rows.
        rlEvaluation.setVisibility(TextUtils.isEmpty(item.getImages()) ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(item.getImages())) {
            String imageStr = item.getImages();
            // Splitting on commas gives the count. For example, "a,b,c" loads "a" into the
            // thumbnail and shows 3 followed by the unit character.
            List<String> images = Arrays.asList(imageStr.split(","));
            GlideUtils.loadUrl(mContext, images.get(0), imgEvaluation);
            helper.setText(R.id.tv_count, images.size() + "张");
        }
    }
}
