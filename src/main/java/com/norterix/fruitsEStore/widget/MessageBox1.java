/*
 * Confirmation popup built on BasePop, using the inherited mPopWindow and mListener. The
 * constructor inflates the pop_message_box1 layout, makes the window fill its parent and wires the
 * two buttons. Callers chain the set methods, each of which returns this, and then call show.
 * Either button reports to the listener if one is set and then dismisses the window: cancel calls
 * onCancel, and confirm calls onSelected with the string "ok".
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;

public class MessageBox1 extends BasePop {

    public TextView titleTextView;
    private TextView contentTextView;
    private View splitView;
    private TextView cancelTextView;
    private TextView confirmTextView;

    public MessageBox1(Context context) {
        super(context);
        View inflate= LayoutInflater.from(context).inflate(R.layout.pop_message_box1,null);
        mPopWindow=new PopupWindow(inflate);
        // The window matches the parent in both directions, so the content layout spans the whole
        // area rather than its own size.
        mPopWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        mPopWindow.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        mPopWindow.setFocusable(false);
        mPopWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopWindow.setOutsideTouchable(false);
        // With clipping disabled, the window may extend past the screen bounds instead of being
        // kept inside them.
        mPopWindow.setClippingEnabled(false);
        titleTextView = (TextView) inflate.findViewById(R.id.tv_title);
        contentTextView = (TextView) inflate.findViewById(R.id.tv_content);
        cancelTextView = (TextView) inflate.findViewById(R.id.tv_cancel);
        confirmTextView = (TextView) inflate.findViewById(R.id.tv_confirm);
        splitView = inflate.findViewById(R.id.v_split);
        initAction();
    }

    private void initAction() {
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onCancel();
                }
                mPopWindow.dismiss();
            }
        });

        confirmTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener!=null){
                    mListener.onSelected("ok");
                }
                mPopWindow.dismiss();
            }
        });


    }

    /**
     * Showing the confirm button also shows the separator view; setting only the cancel text
     * leaves the separator as the layout defines it.
     */
    public MessageBox1 setOKButtonContent(String content) {
        confirmTextView.setVisibility(View.VISIBLE);
        splitView.setVisibility(View.VISIBLE);
        confirmTextView.setText(content);
        return this;
    }

    public MessageBox1 setCancelButtonContent(String content) {
        cancelTextView.setVisibility(View.VISIBLE);
        cancelTextView.setText(content);
        return this;
    }

    /**
     * Sets the text without changing visibility, so the content view shows only if the layout
     * makes it visible.
     */
    public MessageBox1 setDisplayContent(String displayContent) {
        contentTextView.setText(displayContent);
        return this;
    }

    /**
     * Makes the title visible as well as setting its text, so the title is shown whatever
     * visibility the layout gave it.
     */
    public MessageBox1 setTitleContent(String title) {
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
        return this;
    }

    /**
     * The message argument is unused; v supplies the parent window, and the popup is centred with
     * no offset.
     */
    @Override
    public void show(String message, View v) {
        mPopWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

}
