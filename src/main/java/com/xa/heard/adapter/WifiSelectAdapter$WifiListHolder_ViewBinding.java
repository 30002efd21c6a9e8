/*
 * Looks up a Wi-Fi row's name text and check image by id in the row view, stores them in the
 * holder's fields, and clears those fields again in unbind.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class WifiSelectAdapter$WifiListHolder_ViewBinding implements Unbinder {
  private WifiSelectAdapter.WifiListHolder target;

  public WifiSelectAdapter$WifiListHolder_ViewBinding(WifiSelectAdapter.WifiListHolder target,
      View source) {
    this.target = target;

    target.mTvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'mTvWifiName'", TextView.class);
    target.mIvWifiCheck = Utils.findRequiredViewAsType(source, R.id.iv_wifi_check, "field 'mIvWifiCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    WifiSelectAdapter.WifiListHolder target = this.target;
    // Unbinding twice throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWifiName = null;
    target.mIvWifiCheck = null;
  }
}
