/*
 * Connects FlowPayDeviceActivity's four annotated view fields to views found by id and clears them
 * again on unbind. The one-argument constructor searches the activity's decor view, and the
 * two-argument one searches a given root. Each lookup requires the id to exist and the view to
 * have the named type.
 */
package com.xa.heard.device.play;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class FlowPayDeviceActivity_ViewBinding implements Unbinder {
  private FlowPayDeviceActivity target;

  public FlowPayDeviceActivity_ViewBinding(FlowPayDeviceActivity target) {
    // Uses the window's decor view, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public FlowPayDeviceActivity_ViewBinding(FlowPayDeviceActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.flowpay_device_recycler, "field 'recyclerView'", RecyclerView.class);
    target.orgName = Utils.findRequiredViewAsType(source, R.id.flowpay_device_org, "field 'orgName'", TextView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.flowpay_device_empty, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FlowPayDeviceActivity target = this.target;
    // Unbinding works once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
    target.orgName = null;
    target.emptyLayout = null;
  }
}
