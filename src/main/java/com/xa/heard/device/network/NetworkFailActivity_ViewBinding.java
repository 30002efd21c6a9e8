/*
 * Assigns the three @BindView fields of NetworkFailActivity from a root view and nulls them again
 * on unbind.
 */
package com.xa.heard.device.network;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class NetworkFailActivity_ViewBinding implements Unbinder {
  private NetworkFailActivity target;

  public NetworkFailActivity_ViewBinding(NetworkFailActivity target) {
    // Searches the window's decor view, so setContentView must have run first.
    this(target, target.getWindow().getDecorView());
  }

  public NetworkFailActivity_ViewBinding(NetworkFailActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.tVinfo = Utils.findRequiredViewAsType(source, R.id.info, "field 'tVinfo'", TextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.wifi_next, "field 'btnNext'", TextView.class);
  }

  @Override
  public void unbind() {
    NetworkFailActivity target = this.target;
    // Throws on a second unbind, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.tVinfo = null;
    target.btnNext = null;
  }
}
