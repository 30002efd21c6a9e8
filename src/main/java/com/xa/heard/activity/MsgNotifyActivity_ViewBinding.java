/*
 * Stores the notification list RecyclerView in the activity field and nulls that field when
 * unbound.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds MsgNotifyActivity's list (its @BindView field); there are no click handlers.
 */
public class MsgNotifyActivity_ViewBinding implements Unbinder {
  private MsgNotifyActivity target;

  public MsgNotifyActivity_ViewBinding(MsgNotifyActivity target) {
    // The decor view is the search root, so the layout has to be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  public MsgNotifyActivity_ViewBinding(MsgNotifyActivity target, View source) {
    this.target = target;

    // Fails at once if rc_notify_list is missing or has the wrong type, rather than leaving a null
    // field.
    target.mRcNotifyList = Utils.findRequiredViewAsType(source, R.id.rc_notify_list, "field 'mRcNotifyList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MsgNotifyActivity target = this.target;
    // A second unbind throws because the target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcNotifyList = null;
  }
}
