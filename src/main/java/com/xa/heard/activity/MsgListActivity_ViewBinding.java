/*
 * Looks up the message list RecyclerView in the source view and stores it in the activity field;
 * unbind clears that field again.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds MsgListActivity's list (its @BindView field); there are no click handlers.
 */
public class MsgListActivity_ViewBinding implements Unbinder {
  private MsgListActivity target;

  /**
   * Without a source view, the window's decor view is searched, so setContentView must already
   * have run.
   */
  public MsgListActivity_ViewBinding(MsgListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MsgListActivity_ViewBinding(MsgListActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if rc_msg_list is absent or is not a RecyclerView.
    target.mRcMsgList = Utils.findRequiredViewAsType(source, R.id.rc_msg_list, "field 'mRcMsgList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MsgListActivity target = this.target;
    // Calling unbind a second time fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcMsgList = null;
  }
}
