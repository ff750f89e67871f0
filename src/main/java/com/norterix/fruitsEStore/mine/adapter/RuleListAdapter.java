/*
 * Shows a list of strings with one plain TextView per row, built in code rather than from a
 * layout. A null list leaves the default empty list, so getCount returns 0.
 */
package com.norterix.fruitsEStore.mine.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norterix.fruitsEStore.util.CommonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Commission rules, one paragraph a row.
 */
public class RuleListAdapter extends BaseAdapter {

    /**
     * The default empty list means a null argument gives zero rows instead of a
     * NullPointerException in getCount.
     */
    private List<String> mList = new ArrayList<>();

    /**
     * Keeps the caller's list itself, not a copy. Rows are built from the list view's context.
     */
    public RuleListAdapter(Context context, List<String> list) {
        if (list != null) {
            mList = list;
        }
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Only a new row gets padding and style, while the text
        // is set every time.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            Context context = parent.getContext();
            textView = new TextView(context);
            // Converts 12 dp to pixels for the device's density, so the padding looks the same
            // size on every screen.
            int padding = CommonUtil.dpToPx(context, 12);
            textView.setPadding(padding, padding, padding, padding);
            textView.setTextSize(14);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        textView.setText(mList.get(position));
        return textView;
    }
}
