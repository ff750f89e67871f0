/*
 * Shows a centered, full-width dialog with a confirm and a cancel text view, and passes each tap
 * to one listener. The constructor styles the window, inflates the layout, then finds the two
 * views and binds their click handlers.
 */
package com.telvavio.videoplayerlibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class FlowRemindDialog extends Dialog{
    private TextView mConfirm,mCancle;
    /**
     * Set only through setListener, and both handlers call it without a null check, so it must be
     * set before the dialog can be tapped.
     */
    private onListener listener;

    public FlowRemindDialog(@NonNull Context context) {
        super(context, R.style.DialogTheme);
        //无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 这就是设置Dialog背景为透明色，去掉了Dialog的边框
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        Window window = this.getWindow();
        //设置对话框居中
        window.setGravity(Gravity.CENTER);
        //获取dialog的LayoutParams属性
        WindowManager.LayoutParams lp = window.getAttributes();
        //设置对话框宽度填充父类
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        //将属性设置给窗体
        window.setAttributes(lp);
        //设置dialog点击外部区域不可撤销
        this.setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_flow_remind);
        // 设置宽度铺满，高度自适应
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        // Must follow setContentView, because findViewById searches the inflated layout;
        // initAction must follow initView, because it uses the views found there.
        initView();
        initAction();
    }

    private void initView() {
        mConfirm = findViewById(R.id.tv_confirm);
        mCancle = findViewById(R.id.tv_canlce);
    }

    private void initAction() {
        mCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnCancle();
            }
        });
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.OnConfirm();
            }
        });
    }





    /**
     * Neither handler dismisses the dialog, so the implementer decides whether to close it on
     * either tap.
     */
    public interface  onListener{
        void OnCancle();
        void OnConfirm();
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }
}
