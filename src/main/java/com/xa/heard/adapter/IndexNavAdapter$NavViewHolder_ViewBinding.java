/*
 * Connects the icon and name fields of a navigation row holder to their child views, and releases
 * them once through unbind. Lookups that find no view, or a view of the wrong type, fail in the
 * constructor.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class IndexNavAdapter$NavViewHolder_ViewBinding implements Unbinder {
  private IndexNavAdapter.NavViewHolder target;

  @UiThread
  public IndexNavAdapter$NavViewHolder_ViewBinding(IndexNavAdapter.NavViewHolder target,
      View source) {
    this.target = target;

    target.mTvNavIcon = Utils.findRequiredViewAsType(source, R.id.tv_nav_icon, "field 'mTvNavIcon'", ImageView.class);
    target.mTvNavName = Utils.findRequiredViewAsType(source, R.id.tv_nav_name, "field 'mTvNavName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexNavAdapter.NavViewHolder target = this.target;
    // Only one unbind is allowed; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvNavIcon = null;
    target.mTvNavName = null;
  }
}
