/*
 * Shows a row of order tabs in a RecyclerView, where the selected flag on each TabBean decides the
 * text color and the underline. All item views share one click listener. It reads the position
 * from the view's tag, marks only that tab as selected, redraws, and then notifies the optional
 * OnIndicatorItemClickListener.
 */
package com.norterix.fruitsEStore.mine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.TabBean;

import java.util.ArrayList;
import java.util.List;

public class OrderTabAdapter extends RecyclerView.Adapter<OrderTabAdapter.MyViewHolder> {

    private Context mContext;
    /**
     * Replaced by the constructor's list reference. Tab selection is written into these beans, so
     * the caller's list reflects the current tab.
     */
    private List<TabBean> mList = new ArrayList();
    private OnIndicatorItemClickListener mListener;

    public OrderTabAdapter(Context context, List<TabBean> mList) {
        mContext = context;
        this.mList = mList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_order_tab, null);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        TabBean bean = mList.get(position);
        holder.mTvContent.setText(bean.getName());
        if (bean.isSelected()) {//选中
            holder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
            holder.mViewLine.setVisibility(View.VISIBLE);
        } else {
            holder.mTvContent.setTextColor(mContext.getResources().getColor(R.color.tab_text_gray));
            // INVISIBLE, unlike GONE, keeps the underline's space, so selected and unselected tabs
            // have the same height.
            holder.mViewLine.setVisibility(View.INVISIBLE);
        }
        //设置显示
        holder.itemView.setTag(position);
        // The position tag is rewritten on every bind, so a recycled view always carries the
        // position it currently shows, which the shared listener relies on.
        holder.itemView.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView mTvContent;
        private View mViewLine;
        private LinearLayout mLlRootView;
        public MyViewHolder(View view) {
            super(view);
            mTvContent = view.findViewById(R.id.tv_content);
            mViewLine = view.findViewById(R.id.view_line);
            mLlRootView = view.findViewById(R.id.ll_root_view);
        }
    }

    /**
     * 点击事件监听器
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            for (int i = 0; i < mList.size(); i++) {
                // Leaves exactly one tab selected; for example, a click on position 2 of four tabs
                // leaves the flags false, false, true, false.
                mList.get(i).setSelected(position == i);
            }
            notifyDataSetChanged();
            // The callback is optional and runs after the redraw.
            if (mListener != null) {
                mListener.onClick(position);
            }
        }
    };

    public void setOnItemClickListener(OnIndicatorItemClickListener listener) {
        mListener = listener;
    }

    public interface OnIndicatorItemClickListener {
        void onClick(int position);
    }

}
