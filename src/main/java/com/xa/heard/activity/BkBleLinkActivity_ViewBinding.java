/*
 * Fills BkBleLinkActivity's titleBar and mlistView from the window's view tree, failing if either
 * id is missing. unbind nulls both fields and drops the target.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class BkBleLinkActivity_ViewBinding implements Unbinder {
  private BkBleLinkActivity target;

  public BkBleLinkActivity_ViewBinding(BkBleLinkActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BkBleLinkActivity_ViewBinding(BkBleLinkActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.top_title, "field 'titleBar'", TitleBar.class);
    target.mlistView = Utils.findRequiredViewAsType(source, R.id.dimu_blelink_list, "field 'mlistView'", ListView.class);
  }

  @Override
  public void unbind() {
    BkBleLinkActivity target = this.target;
    // A second unbind throws because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.mlistView = null;
  }
}
