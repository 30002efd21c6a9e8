/*
 * Connects FlowPayActivity's seven annotated view fields to views found by id and clears them
 * again on unbind. The one-argument constructor searches the activity's decor view, and the
 * two-argument one searches a given root. Each lookup requires the id to exist and the view to
 * have the named type, so a layout without flowpay_pay, for example, fails during binding instead
 * of later.
 */
package com.xa.heard.device.play;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class FlowPayActivity_ViewBinding implements Unbinder {
  private FlowPayActivity target;

  public FlowPayActivity_ViewBinding(FlowPayActivity target) {
    // Uses the window's decor view, so the activity's content must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  public FlowPayActivity_ViewBinding(FlowPayActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.flowpay_recycler, "field 'recyclerView'", RecyclerView.class);
    target.tvOrgName = Utils.findRequiredViewAsType(source, R.id.flowpay_org, "field 'tvOrgName'", TextView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.flowpay_name, "field 'tvDeviceName'", TextView.class);
    target.payMoney = Utils.findRequiredViewAsType(source, R.id.flowpay_pay, "field 'payMoney'", TextView.class);
    target.showLayout = Utils.findRequiredViewAsType(source, R.id.flowpay_show, "field 'showLayout'", LinearLayout.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.flowpay_empty, "field 'emptyLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FlowPayActivity target = this.target;
    // Unbinding works once; a second call throws because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the view references held by the activity after unbinding.
    target.titleBar = null;
    target.recyclerView = null;
    target.tvOrgName = null;
    target.tvDeviceName = null;
    target.payMoney = null;
    target.showLayout = null;
    target.emptyLayout = null;
  }
}
