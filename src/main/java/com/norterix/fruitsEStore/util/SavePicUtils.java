/*
 * Shows a bottom sheet with a save row and a cancel row, built in code without a layout file. Save
 * closes the sheet, loads the URL as a bitmap through Glide and passes the bitmap, or null on
 * failure, to the listener; cancel only closes the sheet. One shared instance serves every caller,
 * and it keeps no state between calls.
 */
package com.norterix.fruitsEStore.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Bottom sheet offering to save a picture. Choosing save loads the picture from its URL and hands
 * the bitmap to the listener, which does the writing.
 */
public class SavePicUtils {

    /**
     * Eager singleton; the class has no other fields, so nothing carries over from one sheet to
     * the next.
     */
    private static final SavePicUtils INSTANCE = new SavePicUtils();

    private SavePicUtils() {
    }

    public static SavePicUtils getInstance() {
        return INSTANCE;
    }

    /**
     * context must be an activity. The listener gets null when the picture fails to load.
     */
    public void showBottomDialog(final Context context, final String url, final OnLoadPicSuccessListener listener) {
        final Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the Dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);
        TextView save = createItem(context, "保存图片");
        TextView cancel = createItem(context, "取消");
        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#EEEEEE"));
        layout.addView(save);
        // The grey band between the two rows is 8 dp, turned into pixels by CommonUtil.dpToPx.
        layout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(context, 8)));
        layout.addView(cancel);
        dialog.setContentView(layout);

        Window window = dialog.getWindow();
        if (window != null) {
            // The transparent background drops the default dialog frame, and bottom gravity with a
            // MATCH_PARENT width lets the white layout sit as a full-width sheet at the screen's
            // foot.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet closes before loading starts, so a slow download leaves no dialog on
                // screen; the Glide request follows the lifecycle of context, not of the dialog.
                dialog.dismiss();
                Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        if (listener != null) {
                            listener.onSuccess(resource);
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        if (listener != null) {
                            // Failure comes through the same onSuccess method with null, so the
                            // listener must test for null before writing anything.
                            listener.onSuccess(null);
                        }
                    }

                    // This target keeps no reference to the bitmap, so there is nothing to release
                    // when Glide clears it.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds one full-width row 50 dp tall with centred 16 sp dark text; both the save and the
     * cancel rows come from here.
     */
    private TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(Color.parseColor("#333333"));
        item.setGravity(Gravity.CENTER);
        item.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPx(context, 50)));
        return item;
    }

    /**
     * Called once per save tap that reaches a load result, with the bitmap or null.
     */
    public interface OnLoadPicSuccessListener {
        void onSuccess(Bitmap bitmap);
    }
}
