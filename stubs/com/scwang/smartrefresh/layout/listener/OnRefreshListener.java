// Stand-in for SmartRefreshLayout 1.x's OnRefreshListener, written from how this project calls it.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {

    /** Called when a refresh starts; the listener ends it with finishRefresh(). */
    void onRefresh(RefreshLayout refreshlayout);
}
