/*
 * Builds a reusable title bar by inflating ll_title_view into itself: a back area on the left, a
 * title in the middle and a right area that shows either text or an icon. Each constructor looks
 * up the child views, then installs fixed click handlers on the back and right areas that forward
 * to listeners stored in fields. Because the handlers read those fields at click time, callers can
 * set or replace listeners at any point after construction. The setters switch visibility so that
 * only one of the right text and right icon shows after the latest call.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;

public class TitleView extends LinearLayout {
    private TextView backContentTextView;
    private LinearLayout backLayout;
    private TextView titleTextView;
    private TextView rightTextView;
    private ImageView rightIcon;
    /**
     * Forwarding targets for the back and right areas; clicks are ignored while these are null.
     */
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private FrameLayout rightLayout;
    private ImageView leftIcon;

    public TitleView(Context context) {
        super(context);
        // initView must run before initAction, because initAction attaches listeners to views that
        // initView looks up.
        initView(context);
        initAction();
    }

    public TitleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        initAction();
    }

    public TitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        initAction();
    }

    private void initView(Context context){
        // Passing this as root attaches the inflated children directly to this LinearLayout, so
        // findViewById below searches them.
        LayoutInflater.from(context).inflate(R.layout.ll_title_view,this);
        backLayout = (LinearLayout) findViewById(R.id.ll_back);
        backContentTextView = (TextView) findViewById(R.id.tv_back_content);
        titleTextView       = (TextView) findViewById(R.id.tv_title_content);
        rightTextView       = (TextView) findViewById(R.id.tv_right);
        rightIcon           = (ImageView) findViewById(R.id.iv_right_icon);
        rightLayout         = (FrameLayout) findViewById(R.id.right_layout);
        leftIcon            = (ImageView) findViewById(R.id.left_icon);
    }

    private void initAction(){
        // Installed once; it checks the field on every click, so a later setBackOnClickListener
        // takes effect without rewiring.
        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener!=null){
                    mLeftClickListener.onClick(v);
                }
            }
        });
        rightLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickListener!=null){
                    mRightClickListener.onClick(v);
                }
            }
        });
    }

    public void setBackContent(String str){
        backContentTextView.setVisibility(VISIBLE);
        backContentTextView.setText(str);
    }

    public void setTitle(String str){
        titleTextView.setText(str);
    }

    /**
     * Showing text hides the right icon; setRightIcon does the reverse, so the most recent of the
     * two calls decides what is shown.
     */
    public void setRightContent(String str){
        rightTextView.setText(str);
        rightTextView.setVisibility(VISIBLE);
        rightIcon.setVisibility(GONE);
    }

    /**
     * Returns the stored text even when setRightIcon has hidden the text view.
     */
    public String getRightContent(){
        return rightTextView.getText().toString();
    }

    public void setRightOnClickListener(OnClickListener mListener){
        mRightClickListener = mListener;
    }

    public void setBackOnClickListener(OnClickListener mListener){
        mLeftClickListener = mListener;
    }

    public void setBackLayoutVisibility(boolean b){
        if (b){
            backLayout.setVisibility(VISIBLE);
        }else {
            backLayout.setVisibility(GONE);
        }
    }

    /**
     * Hides or shows the whole right area, including its click target.
     */
    public void setRightLayoutVisible(boolean b) {
        if (b){
            rightLayout.setVisibility(VISIBLE);
        }else {
            rightLayout.setVisibility(GONE);
        }
    }

    public void setTitleColor(int color){
        titleTextView.setTextColor(color);
    }

    public void setRightColor(int color){
        rightTextView.setTextColor(color);
    }

    public void setTitleContentIsBold(boolean b){
        // Fake bold is drawn by the paint, so it works with fonts that have no bold face.
        titleTextView.getPaint().setFakeBoldText(b);
    }

    public void setRightIcon(int id){
        rightTextView.setVisibility(GONE);
        rightIcon.setVisibility(VISIBLE);
        rightIcon.setImageResource(id);
    }

    public void setRightContentColor(int color) {
        rightTextView.setTextColor(color);
    }

    public void setLeftContentColor(int color){
        backContentTextView.setTextColor(color);
    }

    public void setLeftIcon(int res){
        leftIcon.setImageResource(res);
    }
}
