/*
 * Connects the create and join views of CreateOrJoinActivity to its onViewClicked method and
 * passes along the tapped view, so the activity can tell the two apart by id. Either lookup fails
 * right away if its id is missing from the layout. unbind detaches both listeners, and a second
 * call throws.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class CreateOrJoinActivity_ViewBinding implements Unbinder {
  private CreateOrJoinActivity target;

  private View createView;

  private View joinView;

  @UiThread
  public CreateOrJoinActivity_ViewBinding(CreateOrJoinActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateOrJoinActivity_ViewBinding(final CreateOrJoinActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.createView, "method 'onViewClicked'");
    createView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // p0 is the clicked view, so onViewClicked receives createView here and joinView below.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.joinView, "method 'onViewClicked'");
    joinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // No activity fields are bound here, so target can be cleared without first keeping a local
    // copy.
    target = null;

    createView.setOnClickListener(null);
    createView = null;
    joinView.setOnClickListener(null);
    joinView = null;
  }
}
