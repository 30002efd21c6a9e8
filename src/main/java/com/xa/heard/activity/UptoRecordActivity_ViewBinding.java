/*
 * Binds two views, the RecyclerView and the TitleBar with id title_bar; unbind nulls both fields
 * in the same order.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.xa.heard.widget.TitleBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds UptoRecordActivity's views (its @BindView fields mRecyclerView, mTitleBar); there are no click handlers.
 */
public class UptoRecordActivity_ViewBinding implements Unbinder {
  private UptoRecordActivity target;

  public UptoRecordActivity_ViewBinding(UptoRecordActivity target) {
    // Delegates to the two-argument constructor with the decor view, so both lookups run against
    // the full window.
    this(target, target.getWindow().getDecorView());
  }

  public UptoRecordActivity_ViewBinding(UptoRecordActivity target, View source) {
    this.target = target;

    // Each lookup throws if its id is absent or has another type; if the title bar lookup fails,
    // the list field may already be set.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    UptoRecordActivity target = this.target;
    // Only the first unbind gets past this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mTitleBar = null;
  }
}
