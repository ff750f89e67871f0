// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout, written from how this project calls it:
// a layout around one content view. Pulling the content down past its top starts a refresh, and pulling
// it up past its end or scrolling it to its end starts loading more; each calls its listener, shows a
// header or footer, and stops when the listener calls finishRefresh() or finishLoadmore().
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreater;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

/**
 * Keeps the refresh and load-more flags and calls the listeners much as the library does, but the
 * header is a bare spinner laid over the top and the footer a view pinned to the bottom; the
 * content only shifts by half the finger's travel while dragging and snaps back on release,
 * whereas the library moves the content to uncover its header or footer and holds it there until
 * the refresh or load ends.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private static DefaultRefreshFooterCreater sFooterCreater;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadmore = true;
    private boolean mRefreshing;
    private boolean mLoading;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private View mHeaderView;
    private View mFooterView;
    private View mWatchedContent;
    private final int mTouchSlop;
    private final int mTriggerDistance;
    private float mDownX;
    private float mDownY;
    /** 1 while pulling down to refresh, -1 while pulling up to load more, 0 otherwise. */
    private int mDragDirection;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
    }

    /** The footer builder used by every layout that makes its footer after this call. */
    public static void setDefaultRefreshFooterCreater(DefaultRefreshFooterCreater creater) {
        sFooterCreater = creater;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enable) {
        mEnableRefresh = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener) {
        mRefreshListener = listener;
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public boolean isLoading() {
        return mLoading;
    }

    @Override
    public boolean autoRefresh() {
        if (!canRefresh()) {
            return false;
        }
        mRefreshing = true;
        // The header is always a plain ProgressBar here, while the library builds a RefreshHeader,
        // from the creator set with setDefaultRefreshHeaderCreater when there is one.
        if (mHeaderView == null) {
            mHeaderView = new ProgressBar(getContext());
            int size = (int) (32 * getResources().getDisplayMetrics().density);
            LayoutParams lp = new LayoutParams(size, size, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
            lp.topMargin = size / 2;
            addView(mHeaderView, lp);
        }
        mHeaderView.setVisibility(VISIBLE);
        mHeaderView.bringToFront();
        mRefreshListener.onRefresh(this);
        return true;
    }

    @Override
    public boolean autoLoadmore() {
        if (!canLoadmore()) {
            return false;
        }
        mLoading = true;
        if (mFooterView == null) {
            mFooterView = sFooterCreater != null
                    ? sFooterCreater.createRefreshFooter(getContext(), this).getView()
                    : new ClassicsFooter(getContext()).getView();
            addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        mFooterView.setVisibility(VISIBLE);
        mFooterView.bringToFront();
        mLoadmoreListener.onLoadmore(this);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        // Hides the header at once, with no animation, unlike the library, which animates the
        // header away and slides the content back.
        mRefreshing = false;
        if (mHeaderView != null) {
            mHeaderView.setVisibility(GONE);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore() {
        mLoading = false;
        if (mFooterView != null) {
            mFooterView.setVisibility(GONE);
        }
        return this;
    }

    private boolean canRefresh() {
        return mEnableRefresh && mRefreshListener != null && !mRefreshing && !mLoading;
    }

    private boolean canLoadmore() {
        return mEnableLoadmore && mLoadmoreListener != null && !mRefreshing && !mLoading;
    }

    /** The one child that is neither the header nor the footer. */
    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeaderView && child != mFooterView) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        watchContentScroll();
    }

    /** Starts loading more when the content is scrolled down to its end. */
    private void watchContentScroll() {
        View content = getContentView();
        if (content == null || content == mWatchedContent) {
            return;
        }
        mWatchedContent = content;
        if (content instanceof RecyclerView) {
            ((RecyclerView) content).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        autoLoadmore();
                    }
                }
            });
        } else if (Build.VERSION.SDK_INT >= 23) {
            content.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                if (scrollY > oldScrollY && !v.canScrollVertically(1)) {
                    autoLoadmore();
                }
            });
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    mDragDirection = dragDirection(ev);
                }
                break;
            default:
                break;
        }
        return mDragDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContentView();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragDirection = 0;
                return canRefresh() || canLoadmore();
            case MotionEvent.ACTION_MOVE:
                if (mDragDirection == 0) {
                    mDragDirection = dragDirection(ev);
                }
                if (mDragDirection != 0 && content != null) {
                    float dy = ev.getY() - mDownY;
                    content.setTranslationY((mDragDirection > 0 ? Math.max(0, dy) : Math.min(0, dy)) / 2);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float dy = ev.getY() - mDownY;
                int direction = mDragDirection;
                mDragDirection = 0;
                if (content != null) {
                    content.setTranslationY(0);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (direction > 0 && dy >= mTriggerDistance) {
                        autoRefresh();
                    } else if (direction < 0 && -dy >= mTriggerDistance) {
                        autoLoadmore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /** 1 for a vertical pull down at the content's top, -1 for a pull up at its end, else 0. */
    private int dragDirection(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(ev.getX() - mDownX)) {
            return 0;
        }
        if (dy > 0 && canRefresh() && !canScrollAt(this, mDownX, mDownY, -1)) {
            return 1;
        }
        if (dy < 0 && canLoadmore() && !canScrollAt(this, mDownX, mDownY, 1)) {
            return -1;
        }
        return 0;
    }

    /** Whether any view under the point can still scroll in this direction (-1 up, 1 down). */
    private static boolean canScrollAt(ViewGroup group, float x, float y, int direction) {
        for (int i = group.getChildCount() - 1; i >= 0; i--) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != VISIBLE) {
                continue;
            }
            float localX = x + group.getScrollX() - child.getLeft() - child.getTranslationX();
            float localY = y + group.getScrollY() - child.getTop() - child.getTranslationY();
            if (localX < 0 || localY < 0 || localX >= child.getWidth() || localY >= child.getHeight()) {
                continue;
            }
            if (child.canScrollVertically(direction)) {
                return true;
            }
            if (child instanceof ViewGroup && canScrollAt((ViewGroup) child, localX, localY, direction)) {
                return true;
            }
        }
        return false;
    }
}
