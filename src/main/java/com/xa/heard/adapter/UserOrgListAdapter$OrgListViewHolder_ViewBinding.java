/*
 * Binds the eight views of an organisation list row to the holder's fields and clears them again
 * on unbind. The constructor looks up every view by id from the row's root view, and unbind nulls
 * the same fields. An instance can be unbound only once.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class UserOrgListAdapter$OrgListViewHolder_ViewBinding implements Unbinder {
  private UserOrgListAdapter.OrgListViewHolder target;

  public UserOrgListAdapter$OrgListViewHolder_ViewBinding(UserOrgListAdapter.OrgListViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // field name goes into that error message.
    target.mIvOrgIcon = Utils.findRequiredViewAsType(source, R.id.iv_org_icon, "field 'mIvOrgIcon'", ImageView.class);
    target.mTvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'mTvOrgName'", TextView.class);
    target.mTvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'mTvMemberNum'", TextView.class);
    target.mIvSelectIcon = Utils.findRequiredViewAsType(source, R.id.iv_select_icon, "field 'mIvSelectIcon'", ImageView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mIvDefaultCheck = Utils.findRequiredViewAsType(source, R.id.iv_default_check, "field 'mIvDefaultCheck'", ImageView.class);
    target.mTvDefaultTips = Utils.findRequiredViewAsType(source, R.id.tv_default_tips, "field 'mTvDefaultTips'", TextView.class);
    target.mTvCurrentOrg = Utils.findRequiredViewAsType(source, R.id.tv_current_org, "field 'mTvCurrentOrg'", TextView.class);
  }

  @Override
  public void unbind() {
    UserOrgListAdapter.OrgListViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping target and each field lets the row's views be released after unbind.
    this.target = null;

    target.mIvOrgIcon = null;
    target.mTvOrgName = null;
    target.mTvMemberNum = null;
    target.mIvSelectIcon = null;
    target.mLlContent = null;
    target.mIvDefaultCheck = null;
    target.mTvDefaultTips = null;
    target.mTvCurrentOrg = null;
  }
}
