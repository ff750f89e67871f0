/*
 * Centered, wrap-sized dialog with a transparent background and no title that shows a count
 * prefixed with '+' and closes only through its close icon, since touches outside do not cancel
 * it.
 */
package com.norterix.fruitsEStore.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.fruitsEStore.R;

public class CheckInDialog extends Dialog {

    private final Context context;
    private TextView contentText;
    private ImageView close;

    public CheckInDialog(@NonNull Context context){
        super(context, R.style.DialogTheme);

        this.context = context;
        // The no-title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width= ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.pop_message_box_check_in);
        getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

        initView();
        initAction();
    }

    private void initView() {
        contentText = findViewById(R.id.tv_count);
        close = findViewById(R.id.iv_close);
    }

    private void initAction() {
        // Closing only dismisses the dialog; no result is reported back.
        close.setOnClickListener(v -> {
            dismiss();
        });
    }

    /**
     * Views are bound in the constructor, so this can be called any time after construction; "5"
     * is shown as "+5".
     */
    public void setContent(String content) {
        contentText.setText("+"+content);
    }
}
