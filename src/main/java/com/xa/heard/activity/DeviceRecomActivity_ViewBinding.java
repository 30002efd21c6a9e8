/*
 * Attaches the rc_recom_list RecyclerView to DeviceRecomActivity's mRcRecomList and clears the
 * field again in unbind. A missing view, or one of another type, makes the lookup fail at binding
 * time.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds DeviceRecomActivity's views (its @BindView fields mRcRecomList); there are no click handlers.
 */
public class DeviceRecomActivity_ViewBinding implements Unbinder {
  private DeviceRecomActivity target;

  public DeviceRecomActivity_ViewBinding(DeviceRecomActivity target) {
    // With no root given, the search starts from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceRecomActivity_ViewBinding(DeviceRecomActivity target, View source) {
    this.target = target;

    target.mRcRecomList = Utils.findRequiredViewAsType(source, R.id.rc_recom_list, "field 'mRcRecomList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DeviceRecomActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Only the first unbind clears anything; later calls throw.
    this.target = null;

    target.mRcRecomList = null;
  }
}
