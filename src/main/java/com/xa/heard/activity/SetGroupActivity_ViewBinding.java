/*
 * Puts the rc_set_group RecyclerView into the activity's field on construction and removes it
 * again on unbind.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds SetGroupActivity's views (its @BindView fields mRcSetGroup); there are no click handlers.
 */
public class SetGroupActivity_ViewBinding implements Unbinder {
  private SetGroupActivity target;

  public SetGroupActivity_ViewBinding(SetGroupActivity target) {
    // The search starts at the window decor view, which requires the content view to be in place.
    this(target, target.getWindow().getDecorView());
  }

  public SetGroupActivity_ViewBinding(SetGroupActivity target, View source) {
    this.target = target;

    // A missing view or a non-RecyclerView under rc_set_group throws here.
    target.mRcSetGroup = Utils.findRequiredViewAsType(source, R.id.rc_set_group, "field 'mRcSetGroup'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SetGroupActivity target = this.target;
    // After the first unbind, target is null, so later calls throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcSetGroup = null;
  }
}
