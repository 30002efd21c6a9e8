/*
 * Binds a Wi-Fi row's network name text and check icon to the holder's fields and releases them on
 * unbind, which may run only once.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class WifiListAdapter$WifiListHolder_ViewBinding implements Unbinder {
  private WifiListAdapter.WifiListHolder target;

  public WifiListAdapter$WifiListHolder_ViewBinding(WifiListAdapter.WifiListHolder target,
      View source) {
    this.target = target;

    target.mTvWifiName = Utils.findRequiredViewAsType(source, R.id.tv_wifi_name, "field 'mTvWifiName'", TextView.class);
    target.mIvWifiCheck = Utils.findRequiredViewAsType(source, R.id.iv_wifi_check, "field 'mIvWifiCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    WifiListAdapter.WifiListHolder target = this.target;
    // A second unbind throws, since target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWifiName = null;
    target.mIvWifiCheck = null;
  }
}
