/*
 * Puts AlreadyBuyActivity's title bar and list into its fields with ButterKnife, and unbind takes
 * them out again. Both lookups start from a root view. A missing id or a view of another type
 * makes findRequiredViewAsType throw, and the error names the field.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.xa.heard.widget.TitleBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds AlreadyBuyActivity's views (its @BindView fields titleBar, recyclerView); there are no click handlers.
 */
public class AlreadyBuyActivity_ViewBinding implements Unbinder {
  private AlreadyBuyActivity target;

  /**
   * With no root given, lookups start at the window's decor view, so binding has to come after
   * setContentView.
   */
  public AlreadyBuyActivity_ViewBinding(AlreadyBuyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AlreadyBuyActivity_ViewBinding(AlreadyBuyActivity target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    AlreadyBuyActivity target = this.target;
    // unbind may run only once; the first call empties target, and any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.recyclerView = null;
  }
}
