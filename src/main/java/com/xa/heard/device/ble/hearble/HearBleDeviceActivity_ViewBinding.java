/*
 * ButterKnife view binder for HearBleDeviceActivity. The two-argument constructor finds the four
 * annotated views by id under the given root and stores them in the activity's fields, and unbind
 * sets them back to null. The one-argument constructor uses the window's decor view as the root.
 */
package com.xa.heard.device.ble.hearble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class HearBleDeviceActivity_ViewBinding implements Unbinder {
  private HearBleDeviceActivity target;

  public HearBleDeviceActivity_ViewBinding(HearBleDeviceActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HearBleDeviceActivity_ViewBinding(HearBleDeviceActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class; the
    // quoted field name goes into that error message.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.heardImg = Utils.findRequiredViewAsType(source, R.id.heard_select, "field 'heardImg'", ImageView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.wifi_device_next, "field 'nextBtn'", TextView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.heard_info, "field 'textView'", TextView.class);
  }

  @Override
  public void unbind() {
    HearBleDeviceActivity target = this.target;
    // Clearing target below makes a second unbind call fail here instead of silently repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.heardImg = null;
    target.nextBtn = null;
    target.textView = null;
  }
}
