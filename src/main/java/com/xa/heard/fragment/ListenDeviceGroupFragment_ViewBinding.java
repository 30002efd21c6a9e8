/*
 * Connects a ListenDeviceGroupFragment to its layout views and later detaches them. The
 * constructor looks up the recycler view by R.id.recyclerView and the refresh layout by R.id.srfl,
 * and fails if either is missing or has another type. unbind may run once and sets both fields
 * back to null.
 */
package com.xa.heard.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds ListenDeviceGroupFragment's views (its @BindView fields recyclerView, swipeRefreshLayout); there are no click handlers.
 */
public class ListenDeviceGroupFragment_ViewBinding implements Unbinder {
  private ListenDeviceGroupFragment target;

  public ListenDeviceGroupFragment_ViewBinding(ListenDeviceGroupFragment target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srfl, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    ListenDeviceGroupFragment target = this.target;
    // A second unbind call fails here because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.swipeRefreshLayout = null;
  }
}
