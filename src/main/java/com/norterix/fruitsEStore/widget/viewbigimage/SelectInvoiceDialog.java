package com.norterix.fruitsEStore.widget.viewbigimage;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.norterix.fruitsEStore.R;

/**
 * Bottom sheet for the invoice title (et_invoice) and tax number (et_invoice_number), with save
 * (tv_save, off until the owner enables it) and close (iv_close). The owner finds these views
 * after show() and wires them itself.
 */
public class SelectInvoiceDialog extends Dialog {

    public SelectInvoiceDialog(Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_invoice);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
