/*
 * Binds the RecyclerView with id rc_serise_list into the activity's mRcSeriseList field and clears
 * that field on unbind.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds SeriseListActivity's views (its @BindView fields mRcSeriseList); there are no click handlers.
 */
public class SeriseListActivity_ViewBinding implements Unbinder {
  private SeriseListActivity target;

  public SeriseListActivity_ViewBinding(SeriseListActivity target) {
    // Uses the decor view as the root, so the activity's layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  public SeriseListActivity_ViewBinding(SeriseListActivity target, View source) {
    this.target = target;

    // Throws if the id is missing or points to a view that is not a RecyclerView.
    target.mRcSeriseList = Utils.findRequiredViewAsType(source, R.id.rc_serise_list, "field 'mRcSeriseList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SeriseListActivity target = this.target;
    // Guards against double unbinding; target is cleared right after this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcSeriseList = null;
  }
}
