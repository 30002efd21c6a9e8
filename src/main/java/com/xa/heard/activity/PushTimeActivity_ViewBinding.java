/*
 * ButterKnife binding that finds the required PlayTimeMenuView in PushTimeActivity's views and
 * assigns it to mPtmTimeSelect. unbind sets that field back to null.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.PlayTimeMenuView;

public class PushTimeActivity_ViewBinding implements Unbinder {
  private PushTimeActivity target;

  @UiThread
  public PushTimeActivity_ViewBinding(PushTimeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushTimeActivity_ViewBinding(PushTimeActivity target, View source) {
    this.target = target;

    target.mPtmTimeSelect = Utils.findRequiredViewAsType(source, R.id.mPtmTimeSelect, "field 'mPtmTimeSelect'", PlayTimeMenuView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PushTimeActivity target = this.target;
    // Clearing target first makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtmTimeSelect = null;
  }
}
