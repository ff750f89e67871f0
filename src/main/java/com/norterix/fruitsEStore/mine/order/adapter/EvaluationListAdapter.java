/*
 * Binds one evaluation row per ItemBean: product icon, a five-star bar with a text label, a
 * comment box and a horizontal strip of image tiles. No bean is modified here. Each user action
 * (star change, text edit, tile delete, tile add) is passed to EvaluationListener with the row
 * position, and deletes also pass the tile index, so the listener's owner changes the data.
 * setEvaluationListener must be called before the user interacts, because every callback calls the
 * listener without a null check.
 */
package com.norterix.fruitsEStore.mine.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.norterix.fruitsEStore.R;
import com.norterix.fruitsEStore.data.EvaluationInitBean;
import com.norterix.fruitsEStore.util.CommonViewHolder;
import com.norterix.fruitsEStore.widget.AutoHorizontalLayoutManager;
import com.norterix.fruitsEStore.widget.MineRatingBar;

import java.util.List;

public class EvaluationListAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied, so getCount and getView see changes the caller makes to this
     * list once the view refreshes.
     */
    private List<EvaluationInitBean.DataBean.ItemBean> mList;
    private EvaluationListener mEvaluationListener;
    public EvaluationListAdapter(Context mContext, List<EvaluationInitBean.DataBean.ItemBean> mList){
        this.mContext = mContext;
        this.mList = mList;
    }
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The holder reuses convertView when one is given, so every field bound below must be set
        // on every path; that is why the label and comment box are also cleared when there is no
        // value.
        CommonViewHolder holder = CommonViewHolder.creadCommonViewHolder(convertView, parent, R.layout.item_evaluation_list);

        Glide.with(mContext).load(mList.get(position).getIcon()).into(holder.getImageView(R.id.iv_picture));

        MineRatingBar ratingBar = holder.getRatingBar(R.id.rating);
        ratingBar.setStartTotalNumber(5);
        ratingBar.setSelectedNumber(mList.get(position).getStar());
        // The listener's own pos argument is ignored; the row is identified by the final position
        // captured for this bind.
        ratingBar.setOnRatingChangeListener(new MineRatingBar.OnStarChangeListener() {
            @Override
            public void OnStarChanged(float ratingCount, int pos) {
               mEvaluationListener.onStarBar(position,ratingCount);
            }
        });

        // Star values 1 to 5 set a label; any other value clears tv_status.
        if (mList.get(position).getStar()==1){
            holder.getTextView(R.id.tv_status).setText("非常不满意");
        }else if (mList.get(position).getStar()==2){
            holder.getTextView(R.id.tv_status).setText("不满意");
        }else if (mList.get(position).getStar()==3){
            holder.getTextView(R.id.tv_status).setText("一般");
        }else if (mList.get(position).getStar()==4){
            holder.getTextView(R.id.tv_status).setText("满意");
        }else if (mList.get(position).getStar()==5){
            holder.getTextView(R.id.tv_status).setText("非常满意");
        }else {
            holder.getTextView(R.id.tv_status).setText("");
        }

        // A recycled EditText still carries the watcher from the row it last showed, stored as a
        // tag under its own id. Removing it stops edits here from being reported to that earlier
        // position.
        TextWatcher oldWatcher = (TextWatcher) holder.getEditText(R.id.edit_evaluation).getTag(R.id.edit_evaluation);
        if (oldWatcher != null) {
            holder.getEditText(R.id.edit_evaluation).removeTextChangedListener(oldWatcher);
        }
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mEvaluationListener.onEditListener(position,editable.toString().trim());
            }
        };
        // The watcher is attached before setText, so filling the box below fires afterTextChanged
        // and reports the bean's content, trimmed, back to onEditListener for this position.
        holder.getEditText(R.id.edit_evaluation).addTextChangedListener(watcher);
        holder.getEditText(R.id.edit_evaluation).setTag(R.id.edit_evaluation, watcher);
        if (!TextUtils.isEmpty(mList.get(position).getContent())){
            holder.getEditText(R.id.edit_evaluation).setText(mList.get(position).getContent());
        } else {
            holder.getEditText(R.id.edit_evaluation).setText("");
        }
        RecyclerView recyclerView = holder.getRecyclerView(R.id.rv_img);
        final List<EvaluationInitBean.DataBean.ItemBean.ImageBean> mImageList = mList.get(position).getImagePath();
        // A new ImageAdapter and layout manager are created on each bind, so the strip always
        // shows the current getImagePath list of this row.
        ImageAdapter adapter = new ImageAdapter();
        recyclerView.setLayoutManager(new AutoHorizontalLayoutManager(mContext, true));
        recyclerView.setAdapter(adapter);
        adapter.setNewData(mImageList);
        // Here position is the evaluation row and positions is the tile index within mImageList.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int positions) {
                switch (view.getId()) {
                    case R.id.iv_delete_img:
                        // Delete is reported only for type 1 tiles and add only for type 2 tiles;
                        // taps on other tiles are ignored.
                        if (mImageList.get(positions).getType() == 1) {
                            mEvaluationListener.onDelete(position, positions);
                        }
                    break;
                    case R.id.iv_chose_img:
                        if (mImageList.get(positions).getType() == 2) {
                           mEvaluationListener.onAdd(position);
                        }
                    break;
                    default:
                    break;
                }
            }
        });
        return holder.convertView;
    }

    public class ImageAdapter extends BaseQuickAdapter<EvaluationInitBean.DataBean.ItemBean.ImageBean, BaseViewHolder> {

        public ImageAdapter() {
            super(R.layout.item_img_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, EvaluationInitBean.DataBean.ItemBean.ImageBean item) {
            ImageView mChoseIg = helper.getView(R.id.iv_chose_img);
            ImageView mDeleteIg = helper.getView(R.id.iv_delete_img);
            // Type 1 tiles load their image and show the delete icon. Any other type shows the
            // upload placeholder with the delete icon INVISIBLE, which hides it but keeps its
            // space.
            if (item.getType() == 1 ) {
                Glide.with(mContext).load(item.getImagePath()).into(mChoseIg);
                mDeleteIg.setVisibility(View.VISIBLE);
            }else{
                mChoseIg.setImageResource(R.drawable.btn_upload_add_pic);
                mDeleteIg.setVisibility(View.INVISIBLE);
            }
            // Registering both ids routes taps to the OnItemChildClickListener set in getView.
            helper.addOnClickListener(R.id.iv_delete_img);
            helper.addOnClickListener(R.id.iv_chose_img);
        }
    }

    public void setEvaluationListener(EvaluationListener evaluationListener) {
        mEvaluationListener = evaluationListener;
    }

    public interface  EvaluationListener{
        void onStarBar(int position,float ratingCount);
        void onEditListener(int position,String edit);
        void onAdd(int position);
        void onDelete(int oneposition,int twoPosition);

    }

}
