/*
 * Binds DevicePlayListActivity's device list to the rc_device_list view with ButterKnife, and
 * unbind clears it again. If that id is missing from the layout or is not a RecyclerView, the
 * lookup throws and names the field.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds DevicePlayListActivity's views (its @BindView fields mRcDeviceList); there are no click handlers.
 */
public class DevicePlayListActivity_ViewBinding implements Unbinder {
  private DevicePlayListActivity target;

  public DevicePlayListActivity_ViewBinding(DevicePlayListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DevicePlayListActivity_ViewBinding(DevicePlayListActivity target, View source) {
    this.target = target;

    target.mRcDeviceList = Utils.findRequiredViewAsType(source, R.id.rc_device_list, "field 'mRcDeviceList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DevicePlayListActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcDeviceList = null;
  }
}
