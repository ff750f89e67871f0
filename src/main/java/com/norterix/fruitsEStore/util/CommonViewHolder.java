package com.norterix.fruitsEStore.util;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.widget.MineRatingBar;
import com.norterix.fruitsEStore.widget.RoundImageView;

/**
 * Row holder for ListView adapters. It inflates the row once, keeps itself as the row's tag and
 * caches each view it has looked up, so a recycled row finds its views without searching again.
 * getView must return convertView.
 */
public class CommonViewHolder {

    public final View convertView;
    private final SparseArray<View> mViews = new SparseArray<>();

    private CommonViewHolder(View convertView) {
        this.convertView = convertView;
        convertView.setTag(this);
    }

    /**
     * Reuses the holder of a recycled row, or inflates layoutId into a new row. A recycled row is
     * assumed to come from the same layout, as it does in an adapter with one row type.
     */
    public static CommonViewHolder creadCommonViewHolder(View convertView, ViewGroup parent, int layoutId) {
        if (convertView != null && convertView.getTag() instanceof CommonViewHolder) {
            return (CommonViewHolder) convertView.getTag();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new CommonViewHolder(view);
    }

    public View getView(int id) {
        View view = mViews.get(id);
        if (view == null) {
            view = convertView.findViewById(id);
            mViews.put(id, view);
        }
        return view;
    }

    public TextView getTextView(int id) {
        return (TextView) getView(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) getView(id);
    }

    public EditText getEditText(int id) {
        return (EditText) getView(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) getView(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) getView(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return (RecyclerView) getView(id);
    }

    public RoundImageView getRoundImageView(int id) {
        return (RoundImageView) getView(id);
    }

    public MineRatingBar getRatingBar(int id) {
        return (MineRatingBar) getView(id);
    }
}
