/*
 * Binds MenuDialog's annotated view fields by looking up each id in a source view, and clears them
 * again in unbind. Each lookup demands a view of the declared type, so a layout without one of
 * these ids fails while the dialog is being created.
 */
package com.xa.heard.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class MenuDialog_ViewBinding implements Unbinder {
  private MenuDialog target;

  /**
   * Uses the dialog window's decor view as the search root.
   */
  public MenuDialog_ViewBinding(MenuDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public MenuDialog_ViewBinding(MenuDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has a different class; the
    // quoted field name appears in that error message.
    target.mIvMenu1 = Utils.findRequiredViewAsType(source, R.id.iv_menu1, "field 'mIvMenu1'", ImageView.class);
    target.mIvMenu2 = Utils.findRequiredViewAsType(source, R.id.iv_menu2, "field 'mIvMenu2'", ImageView.class);
    target.mIvMenu3 = Utils.findRequiredViewAsType(source, R.id.iv_menu3, "field 'mIvMenu3'", ImageView.class);
    target.mIvCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    target.mLlMenu1 = Utils.findRequiredViewAsType(source, R.id.ll_menu1, "field 'mLlMenu1'", LinearLayout.class);
    target.mLlMenu2 = Utils.findRequiredViewAsType(source, R.id.ll_menu2, "field 'mLlMenu2'", LinearLayout.class);
    target.mLlMenu3 = Utils.findRequiredViewAsType(source, R.id.ll_menu3, "field 'mLlMenu3'", LinearLayout.class);
    target.mLlCancel = Utils.findRequiredViewAsType(source, R.id.ll_cancel, "field 'mLlCancel'", LinearLayout.class);
    target.mIvTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'mIvTitle'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvMenu1 = Utils.findRequiredViewAsType(source, R.id.tv_menu1, "field 'mTvMenu1'", TextView.class);
    target.mTvMenu2 = Utils.findRequiredViewAsType(source, R.id.tv_menu2, "field 'mTvMenu2'", TextView.class);
    target.mTvMenu3 = Utils.findRequiredViewAsType(source, R.id.tv_menu3, "field 'mTvMenu3'", TextView.class);
    target.mTvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
  }

  @Override
  public void unbind() {
    MenuDialog target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops every view reference, so the dialog no longer holds views that have been torn down.
    target.mIvMenu1 = null;
    target.mIvMenu2 = null;
    target.mIvMenu3 = null;
    target.mIvCancel = null;
    target.mLlMenu1 = null;
    target.mLlMenu2 = null;
    target.mLlMenu3 = null;
    target.mLlCancel = null;
    target.mIvTitle = null;
    target.mTvTitle = null;
    target.mTvMenu1 = null;
    target.mTvMenu2 = null;
    target.mTvMenu3 = null;
    target.mTvCancel = null;
  }
}
