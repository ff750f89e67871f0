/*
 * Full-screen popup holding a scrolling picker with a title and cancel and OK actions, built on
 * BasePop's popup window and listener fields. The constructor inflates the layout, attaches the
 * click handlers and loads the title and data in that order, since each step needs the views found
 * by the one before. Tapping the mask or cancel calls the listener's onCancel. Tapping OK passes
 * the picker's current text and index to the listener. Both actions close the popup.
 */
package com.norterix.fruitsEStore.widget;

import android.app.ActionBar;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;

import java.util.List;

public class PickerPop extends BasePop {

    private String mTitle;
    private List<String> mData;

    private TextView cancelTextView;
    private TextView okTextView;
    private TextView titleTextView;
    private ScrollerPickerView mScrollerPickerView;
    private View maskView;

    private Context mContext;

    /**
     * data may be null, in which case initData skips loading it and setData can supply the list
     * later.
     */
    public PickerPop(Context context, String title, List<String> data) {
        super(context);
        this.mContext = context;
        this.mTitle = title;
        this.mData = data;
        initView();
        initOnAction();
        initData();
    }

    @Override
    public void show(String title, View parentView) {
        // A null title keeps the one set at construction.
        if (title != null) {
            titleTextView.setText(title);
        }

        super.show(title, parentView);
    }

    public void setFollowText(String text) {
        mScrollerPickerView.setFollowText(text);
    }

    public void setSelected(String selected) {
        mScrollerPickerView.setSelected(selected);
    }

    public void setRecycle(boolean recycle) {
        mScrollerPickerView.setRecycle(recycle);
    }

    /**
     * Goes straight to the picker; mData still holds the list given to the constructor.
     */
    public void setData(List<String> data) {
        mScrollerPickerView.setData(data);
    }

    private void initView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.pop_picker, null);
        mPopWindow = new PopupWindow(view);
        // The popup fills the whole screen; the mask view inside it is wired to the cancel handler
        // below.
        mPopWindow.setWidth(ActionBar.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(ActionBar.LayoutParams.MATCH_PARENT);
        maskView = view.findViewById(R.id.v_mask);
        cancelTextView = (TextView) view.findViewById(R.id.tv_cancel);
        okTextView = (TextView) view.findViewById(R.id.tv_ok);
        titleTextView = (TextView) view.findViewById(R.id.tv_title);
        mScrollerPickerView = (ScrollerPickerView) view.findViewById(R.id.sv_data);
    }

    private void initOnAction() {
        View.OnClickListener cancelOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCancel();

            }
        };
        maskView.setOnClickListener(cancelOnClickListener);
        cancelTextView.setOnClickListener(cancelOnClickListener);
        okTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelected(mScrollerPickerView.getSelected(), mScrollerPickerView.getSelectedIndex());
            }
        });
    }

    public interface OnItemSelectedListener extends OnPopSelectedListener {
        void onSelected(String text, int selectedIndex);
    }

    private void initData() {
        titleTextView.setText(mTitle);
        if (mData != null) {
            mScrollerPickerView.setData(mData);
        }

    }

    private void onCancel() {
        if (mListener != null) {
            mListener.onCancel();
        }
        mPopWindow.dismiss();
    }

    private void onSelected(String text, int selectedIndex) {
        if (mListener != null) {
            // An OnItemSelectedListener gets the index-aware callback first and then the plain
            // onSelected(text) as well, so it receives two calls per OK tap.
            if (mListener instanceof OnItemSelectedListener) {
                ((OnItemSelectedListener) mListener).onSelected(text, selectedIndex);
            }
            mListener.onSelected(text);
        }
        mPopWindow.dismiss();
    }

    /**
     * Replaces whatever listener BasePop held, and onCancel and onSelected call whichever listener
     * is set last.
     */
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.mListener = listener;
    }

}
