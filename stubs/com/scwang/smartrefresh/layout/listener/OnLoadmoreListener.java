// Stand-in for SmartRefreshLayout 1.x's OnLoadmoreListener, written from how this project calls it.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {

    /** Called when loading more starts; the listener ends it with finishLoadmore(). */
    void onLoadmore(RefreshLayout refreshlayout);
}
