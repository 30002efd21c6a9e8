/*
 * Binds BkBleActivity's title bar field to its view on construction and clears it in unbind(),
 * which may be called only once.
 */
package com.xa.heard.abandoned;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.widget.TitleBar;

public class BkBleActivity_ViewBinding implements Unbinder {
  private BkBleActivity target;

  public BkBleActivity_ViewBinding(BkBleActivity target) {
    // Looks up views under the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public BkBleActivity_ViewBinding(BkBleActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, 2131364151, "field 'titleBar'", TitleBar.class);
  }

  @Override
  public void unbind() {
    BkBleActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
  }
}
