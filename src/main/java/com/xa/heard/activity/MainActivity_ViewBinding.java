/*
 * Binds the main screen's content pager and bottom menu into MainActivity fields, and unbind sets
 * both back to null. No click listeners are set, so unbind only clears fields and checks that it
 * has not already run.
 */
package com.xa.heard.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.NoScrollViewPager;
import com.xa.heard.widget.bottomnavigation.MainMenuBottom;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Searches from the window's decor view, so the layout must already be set.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mVpMainContent = Utils.findRequiredViewAsType(source,
        R.id.vp_main_content, "field 'mVpMainContent'", NoScrollViewPager.class);
    target.mMenuBottom = Utils.findRequiredViewAsType(source,
        R.id.menu_bottom, "field 'mMenuBottom'", MainMenuBottom.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // Calling unbind twice fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVpMainContent = null;
    target.mMenuBottom = null;
  }
}
