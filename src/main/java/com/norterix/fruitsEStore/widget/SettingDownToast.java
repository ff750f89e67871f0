/*
 * Shows a short toast inflated from the toast_setting_down layout with the given text in its
 * tipTextView. The toast is anchored to the top of the screen and pushed down by a third of the
 * default display's height.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norterix.fruitsEStore.R;

public class SettingDownToast {
	private static ImageView mImageView;
	private static TextView mTextView;

	public static void showToast(Context context, String text) {
		// Inflates with the application context, while the Toast itself is built with the given
		// context.
		LayoutInflater inflate = LayoutInflater.from(context.getApplicationContext());
		View view = inflate.inflate(R.layout.toast_setting_down, null);
		mTextView = (TextView) view.findViewById(R.id.tipTextView);
		mTextView.setText(text);
		Toast toast = new Toast(context);
		// The y offset is a third of the display height: on a 1920 px display it is 640 px.
		toast.setGravity(Gravity.TOP, 0, ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getHeight() / 3);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		toast.show();
	}
}
