/*
 * Connects the activity's title bar, success layout and GIF view to its fields by looking each one
 * up by id under a root view. findRequiredViewAsType throws if a view is missing or of the wrong
 * type. unbind sets those fields back to null.
 */
package com.xa.heard.device.network;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class TwoHearConnectActivity_ViewBinding implements Unbinder {
  private TwoHearConnectActivity target;

  public TwoHearConnectActivity_ViewBinding(TwoHearConnectActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public TwoHearConnectActivity_ViewBinding(TwoHearConnectActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title, "field 'titleBar'", TitleBar.class);
    target.successLayout = Utils.findRequiredViewAsType(source, R.id.ble_success_layout, "field 'successLayout'", LinearLayout.class);
    target.BleGif = Utils.findRequiredViewAsType(source, R.id.ani, "field 'BleGif'", ImageView.class);
  }

  @Override
  public void unbind() {
    TwoHearConnectActivity target = this.target;
    // A second unbind throws, because target is already null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.successLayout = null;
    target.BleGif = null;
  }
}
