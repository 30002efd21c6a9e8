// Stand-in for the Banner 1.x click listener: told the position of the page that was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
    void onBannerClick(int position);
}
