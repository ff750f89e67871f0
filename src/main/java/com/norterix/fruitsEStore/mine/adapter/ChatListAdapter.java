/*
 * Binds each chat list entry to a row: the admin name as the title, the message text or a fixed
 * image label as the preview, and a short time. The time string is parsed as yyyy-MM-dd HH:mm:ss
 * only to decide whether it is from today.
 */
package com.norterix.fruitsEStore.mine.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.ChatListBean;
import com.norterix.fruitsEStore.util.CommonUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChatListAdapter extends BaseQuickAdapter<ChatListBean.DataBean.ListBean, BaseViewHolder> {

    private Context mContext;


    public ChatListAdapter(int layoutResId, Context context) {
        super(layoutResId);
        this.mContext = context;
    }


    @Override
    protected void convert(BaseViewHolder helper, ChatListBean.DataBean.ListBean item) {
        helper.setText(R.id.tv_title,item.getAdminName());
        // Content type 1 is text; any other type shows the image label.
        if(item.getContentType()==1){
            helper.setText(R.id.tv_news,item.getContent());
        }else{
            helper.setText(R.id.tv_news,"[图片]");
        }

        String timeStr=item.getCreateTime();
        SimpleDateFormat simpleDate= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = null;
        try {
            date = simpleDate.parse(timeStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Today's messages show chars 11–16, the HH:mm part; older ones show chars 5–16, the MM-dd
        // HH:mm part.
        if(CommonUtil.isToday(date)){
            helper.setText(R.id.tv_time,timeStr.substring(11,16));
        }else{
            helper.setText(R.id.tv_time,timeStr.substring(5,16));
        }

    }
}
