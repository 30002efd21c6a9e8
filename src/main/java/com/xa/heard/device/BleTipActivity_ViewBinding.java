/*
 * Connects BleTipActivity's three @BindView fields to their views; ButterKnife.bind(this) in the
 * activity finds this class by its name. The one-argument constructor searches the window's decor
 * view. unbind() clears the fields, and a second call throws IllegalStateException.
 */
package com.xa.heard.device;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class BleTipActivity_ViewBinding implements Unbinder {
  private BleTipActivity target;

  public BleTipActivity_ViewBinding(BleTipActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BleTipActivity_ViewBinding(BleTipActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with the quoted field name when an id is missing or the view
    // has another type.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.base_title_bar, "field 'titleBar'", TitleBar.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.ble_img, "field 'imageView'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.info_text, "field 'info'", TextView.class);
  }

  @Override
  public void unbind() {
    BleTipActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.imageView = null;
    target.info = null;
  }
}
