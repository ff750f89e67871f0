// Stand-in for SmartRefreshLayout 1.x's RefreshFooter, written from how this project calls it:
// the view shown at the bottom while more is loading.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();
}
