/*
 * Binds three views of AirKissDeviceActivity by id and clears them again. The constructor looks up
 * each required view in the source view and assigns it to the target's field. unbind sets those
 * fields to null and refuses a second call.
 */
package com.xa.heard.airkiss;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class AirKissDeviceActivity_ViewBinding implements Unbinder {
  private AirKissDeviceActivity target;

  public AirKissDeviceActivity_ViewBinding(AirKissDeviceActivity target) {
    // Uses the window's decor view as the root, so every view in the activity's layout can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  public AirKissDeviceActivity_ViewBinding(AirKissDeviceActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.heardImg = Utils.findRequiredViewAsType(source, R.id.heard_select, "field 'heardImg'", ImageView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.wifi_device_next, "field 'nextBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    AirKissDeviceActivity target = this.target;
    // A second unbind finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.heardImg = null;
    target.nextBtn = null;
  }
}
