/*
 * Popup for the search ranking list. The constructor inflates pop_seach_rank as this window's
 * content. show, however, builds and returns a separate focusable PopupWindow around the caller's
 * content view, sizes it from the anchor and the screen, and places it directly below the anchor's
 * left edge.
 */
package com.norterix.fruitsEStore.home.search.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norterix.fruitsEStore.R;

public class SearchRankPip extends PopupWindow {

    /**
     * Sentinel height for show: passing it makes the popup span from the anchor's bottom toward
     * the screen bottom, less a sixth of the screen height.
     */
    public final static int defaultBotom = -100;
    private RecyclerView mRankRecycler;

    private final Context mContext;

    public SearchRankPip(Context context) {
        super(context);

        mContext = context;

        View rootView = View.inflate(mContext, R.layout.pop_seach_rank, null);
        setOutsideTouchable(true);
        setContentView(rootView);

        initView(rootView);
    }

    private void initView(View rootContent) {
        mRankRecycler = rootContent.findViewById(R.id.recycler_rank);
    }

    public PopupWindow show(Activity activity, View parent, View content, int height, int width) {

        // A view can have only one parent, so content is detached first; removeAllViews also
        // removes every other child of that parent.
        if (content != null) {
            ViewGroup parentGroup = (ViewGroup) content.getParent();
            if (parentGroup != null) parentGroup.removeAllViews();
        }

        Rect visibleFrame = new Rect();
        Window window = activity.getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(visibleFrame);
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        int parentHeight = parent.getHeight();

        final WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        if (height == defaultBotom) {
            // Example: with screen height 1080 and the anchor at y 200 with height 100, the height
            // is |1080 - 300| - 180 = 600.
            height = Math.abs(screenHeight - (parentHeight + y)) - screenHeight / 6;
        }

        // WRAP_CONTENT is replaced with the anchor's width so the popup matches the anchor; any
        // other width passes through unchanged.
        if (width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            width = parent.getWidth();
        }

        PopupWindow popupWindow;
        popupWindow = new PopupWindow(content, width, height, true);
        // A background drawable is set so the focusable popup can be dismissed by an outside touch
        // or by the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        // x and y are the anchor's screen position, so adding its height places the popup's top at
        // the anchor's bottom edge.
        popupWindow.showAtLocation(parent, Gravity.NO_GRAVITY, x, y + parentHeight);
        popupWindow.update();

        return popupWindow;
    }
}
