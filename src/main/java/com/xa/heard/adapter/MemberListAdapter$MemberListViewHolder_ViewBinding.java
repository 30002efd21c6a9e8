/*
 * ButterKnife view binding for MemberListAdapter's row holder. The constructor finds the five row
 * views inside the source view and assigns them to the holder's fields. unbind clears those fields
 * and the stored holder, so a second unbind throws IllegalStateException.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class MemberListAdapter$MemberListViewHolder_ViewBinding implements Unbinder {
  private MemberListAdapter.MemberListViewHolder target;

  public MemberListAdapter$MemberListViewHolder_ViewBinding(
      MemberListAdapter.MemberListViewHolder target, View source) {
    this.target = target;

    // The quoted field name only labels the error raised when the view is missing or of another
    // type.
    target.mIvSelectIcon = Utils.findRequiredViewAsType(source, R.id.iv_select_icon, "field 'mIvSelectIcon'", ImageView.class);
    target.mTvMemberIcon = Utils.findRequiredViewAsType(source, R.id.tv_member_icon, "field 'mTvMemberIcon'", ImageView.class);
    target.mTvMemberName = Utils.findRequiredViewAsType(source, R.id.tv_member_name, "field 'mTvMemberName'", TextView.class);
    target.mTvMemberRole = Utils.findRequiredViewAsType(source, R.id.tv_member_role, "field 'mTvMemberRole'", TextView.class);
    target.mIvMore = Utils.findRequiredViewAsType(source, R.id.iv_more, "field 'mIvMore'", ImageView.class);
  }

  @Override
  public void unbind() {
    MemberListAdapter.MemberListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvSelectIcon = null;
    target.mTvMemberIcon = null;
    target.mTvMemberName = null;
    target.mTvMemberRole = null;
    target.mIvMore = null;
  }
}
