/*
 * Finds each of the six text views of a message list row by id and stores it in the matching field
 * of a MsgListAdapter.MsgListViewHolder. unbind clears those fields again. All lookups happen in
 * the constructor, and unbind may run only once.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class MsgListAdapter$MsgListViewHolder_ViewBinding implements Unbinder {
  private MsgListAdapter.MsgListViewHolder target;

  public MsgListAdapter$MsgListViewHolder_ViewBinding(MsgListAdapter.MsgListViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the row layout or the view is not a
    // TextView, so a layout change that drops one of these ids fails here.
    target.mTvMsgName = Utils.findRequiredViewAsType(source, R.id.tv_msg_name, "field 'mTvMsgName'", TextView.class);
    target.mTvMsgDate = Utils.findRequiredViewAsType(source, R.id.tv_msg_date, "field 'mTvMsgDate'", TextView.class);
    target.mTvMsgPhone = Utils.findRequiredViewAsType(source, R.id.tv_msg_phone, "field 'mTvMsgPhone'", TextView.class);
    target.mTvMsgMessage = Utils.findRequiredViewAsType(source, R.id.tv_msg_message, "field 'mTvMsgMessage'", TextView.class);
    target.mTvPass = Utils.findRequiredViewAsType(source, R.id.tv_pass, "field 'mTvPass'", TextView.class);
    target.mTvIgnore = Utils.findRequiredViewAsType(source, R.id.tv_ignore, "field 'mTvIgnore'", TextView.class);
  }

  @Override
  public void unbind() {
    // Clearing this.target first means a second unbind call reaches the exception below instead of
    // quietly nulling fields again.
    MsgListAdapter.MsgListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvMsgName = null;
    target.mTvMsgDate = null;
    target.mTvMsgPhone = null;
    target.mTvMsgMessage = null;
    target.mTvPass = null;
    target.mTvIgnore = null;
  }
}
