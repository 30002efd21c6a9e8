/*
 * Finds the icon, title, more button and date views of a notification row by id and assigns them
 * to a MsgNotifyAdapter.MsgNotifyViewHolder. unbind nulls them again. All lookups happen once in
 * the constructor, and a second unbind throws IllegalStateException.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class MsgNotifyAdapter$MsgNotifyViewHolder_ViewBinding implements Unbinder {
  private MsgNotifyAdapter.MsgNotifyViewHolder target;

  public MsgNotifyAdapter$MsgNotifyViewHolder_ViewBinding(MsgNotifyAdapter.MsgNotifyViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has a different type, so ImageView and
    // TextView here must match the row layout.
    target.mIvNotifyIcon = Utils.findRequiredViewAsType(source, R.id.iv_notify_icon, "field 'mIvNotifyIcon'", ImageView.class);
    target.mTvMsgName = Utils.findRequiredViewAsType(source, R.id.tv_msg_name, "field 'mTvMsgName'", TextView.class);
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
    target.mTvMsgDate = Utils.findRequiredViewAsType(source, R.id.tv_msg_date, "field 'mTvMsgDate'", TextView.class);
  }

  @Override
  public void unbind() {
    MsgNotifyAdapter.MsgNotifyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvNotifyIcon = null;
    target.mTvMsgName = null;
    target.mIvMore = null;
    target.mTvMsgDate = null;
  }
}
