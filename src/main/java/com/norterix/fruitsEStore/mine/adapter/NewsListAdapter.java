/*
 * Fills notification rows for a BaseQuickAdapter list, choosing between two blocks in the same
 * item view by txType. Type 2 shows the picture block with the title, tx title, optional tx
 * content and content; every other type shows the plain text block. Each bind hides the block it
 * doesn't use, because the holder may have shown the other block before.
 */
package com.norterix.fruitsEStore.mine.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.NotifyListBean;
import com.norterix.fruitsEStore.util.GlideUtils;

public class NewsListAdapter extends BaseQuickAdapter<NotifyListBean.DataBean.ListBean, BaseViewHolder> {

    private Context mContext;

    public NewsListAdapter(int layoutResId, Context context) {
        super(layoutResId);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final NotifyListBean.DataBean.ListBean item) {
        if (item.getTxType() == 2) {
            String orderNo = item.getTxContent();
            helper.getView(R.id.ll_layout1).setVisibility(View.VISIBLE);
            helper.getView(R.id.ll_layout2).setVisibility(View.GONE);
            GlideUtils.loadUrl(mContext, item.getTxPicUrl(), (ImageView) helper.getView(R.id.iv_picture));
            helper.setText(R.id.tv_news, item.getTitle());
            // substring(5,16) keeps the eleven characters of the creation time that start at index
            // 5. It throws StringIndexOutOfBoundsException when the string is shorter than 16
            // characters.
            helper.setText(R.id.tv_time1, item.getCreateTime().substring(5,16));
            helper.setText(R.id.tv_title, item.getTxTitle());
            // setGone with false hides tv_content when txContent is an empty string. A null
            // txContent fails this equals check and takes the visible branch.
            if ("".equals(orderNo)) {
                helper.setGone(R.id.tv_content, false);
            } else {
                helper.setGone(R.id.tv_content, true);
                helper.setText(R.id.tv_content, item.getTxContent());
            }
            helper.setText(R.id.tv_orderNo, item.getContent());
        } else {
            helper.getView(R.id.ll_layout1).setVisibility(View.GONE);
            helper.getView(R.id.ll_layout2).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_news1, item.getTitle());
            helper.setText(R.id.tv_content1, item.getContent());
            helper.setText(R.id.tv_time2, item.getCreateTime().substring(5,16));
        }
    }

}
