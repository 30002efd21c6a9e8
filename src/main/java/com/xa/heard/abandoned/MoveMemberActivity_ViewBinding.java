/*
 * Binds MoveMemberActivity's recycler view and bottom-menu fields, and routes clicks on three
 * bottom-menu views to onViewClicked. The constructor fills the target's fields and keeps each
 * clicked view so that unbind can later remove its listener. unbind clears the fields and
 * listeners, and it throws IllegalStateException if called a second time.
 */
package com.xa.heard.abandoned;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class MoveMemberActivity_ViewBinding implements Unbinder {
  private MoveMemberActivity target;

  private View view1;

  private View view2;

  private View view3;

  @UiThread
  public MoveMemberActivity_ViewBinding(MoveMemberActivity target) {
    // Searches the window's decor view, so every bound id must be present in the activity's
    // current content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MoveMemberActivity_ViewBinding(final MoveMemberActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails if the id is missing or if the view is not of the given class.
    target.mRcMember = Utils.findRequiredViewAsType(source, R.id.rc_member, "field 'mRcMember'", RecyclerView.class);
    target.mLlBottomMenu = Utils.findRequiredViewAsType(source, R.id.ll_bottom_menu, "field 'mLlBottomMenu'", LinearLayout.class);
    // Each clickable view is kept in a field so that unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.bt_move_group, "method 'onViewClicked'");
    view1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three views share one handler, which switches on the view id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remove_group, "method 'onViewClicked'");
    view2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_remove_organiz, "method 'onViewClicked'");
    view3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    // A local copy keeps the activity reachable for clearing its fields after this.target is
    // nulled.
    MoveMemberActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's bound fields are nulled, so it holds no views after unbind.
    target.mRcMember = null;
    target.mLlBottomMenu = null;

    // Removing the listeners drops the anonymous classes that capture the activity.
    view1.setOnClickListener(null);
    view1 = null;
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
