// Stand-in for SmartRefreshLayout 1.x's RefreshLayout, written from how this project calls it:
// what the refresh and load-more listeners can do with the layout that called them.
package com.scwang.smartrefresh.layout.api;

import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadmoreListener;

public interface RefreshLayout {

    ViewGroup getLayout();

    RefreshLayout setEnableRefresh(boolean enable);

    RefreshLayout setEnableLoadmore(boolean enable);

    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener);

    RefreshLayout setOnRefreshLoadmoreListener(OnRefreshLoadmoreListener listener);

    /** Ends the running refresh. */
    RefreshLayout finishRefresh();

    /** Ends the running load more. */
    RefreshLayout finishLoadmore();

    boolean isRefreshing();

    boolean isLoading();

    /** Starts a refresh as a pull-down would; false when refresh is off or busy. */
    boolean autoRefresh();

    /** Starts loading more as reaching the end would; false when load more is off or busy. */
    boolean autoLoadmore();
}
