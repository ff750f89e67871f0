// Stand-in for the youth Banner's OnBannerListener, written from how this project calls it.
package com.youth.banner.listener;

public interface OnBannerListener {

    /** position is the index of the tapped image in the list given to setImages. */
    void OnBannerClick(int position);
}
