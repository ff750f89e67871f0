// Stand-in for SmartRefreshLayout 1.x's DefaultRefreshFooterCreater, written from how this project calls
// it: builds the footer of every refresh layout that has not made its footer yet.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

public interface DefaultRefreshFooterCreater {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
