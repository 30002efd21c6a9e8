/*
 * Connects the four @BindView fields of DeviceInfoEnterActivity to their views when the activity
 * calls ButterKnife.bind(this). The MAC field and see button are not covered here and are looked
 * up by hand in initView. The one-argument constructor searches the window's decor view, and
 * unbind() nulls the fields, throwing IllegalStateException if called twice.
 */
package com.xa.heard.device;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class DeviceInfoEnterActivity_ViewBinding implements Unbinder {
  private DeviceInfoEnterActivity target;

  public DeviceInfoEnterActivity_ViewBinding(DeviceInfoEnterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DeviceInfoEnterActivity_ViewBinding(DeviceInfoEnterActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.base_title_bar, "field 'titleBar'", TitleBar.class);
    target.macLayout = Utils.findRequiredViewAsType(source, R.id.mac_layout, "field 'macLayout'", RelativeLayout.class);
    target.scanLayout = Utils.findRequiredViewAsType(source, R.id.scan_layout, "field 'scanLayout'", RelativeLayout.class);
    target.bleLayout = Utils.findRequiredViewAsType(source, R.id.ble_layout, "field 'bleLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    DeviceInfoEnterActivity target = this.target;
    // The target reference doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.macLayout = null;
    target.scanLayout = null;
    target.bleLayout = null;
  }
}
