/*
 * Connects an OrgListAdapter row holder to its layout: the constructor looks up six views by id in
 * the row view and stores them in the holder's fields, and unbind later clears those fields again.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class OrgListAdapter$OrgListViewHolder_ViewBinding implements Unbinder {
  private OrgListAdapter.OrgListViewHolder target;

  public OrgListAdapter$OrgListViewHolder_ViewBinding(OrgListAdapter.OrgListViewHolder target,
      View source) {
    this.target = target;

    // Each lookup requires the id to exist in the row with the given view type; the quoted string
    // names the field in the error raised otherwise.
    target.mIvOrgIcon = Utils.findRequiredViewAsType(source, R.id.iv_org_icon, "field 'mIvOrgIcon'", ImageView.class);
    target.mTvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'mTvOrgName'", TextView.class);
    target.mTvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'mTvMemberNum'", TextView.class);
    target.mIvSelectIcon = Utils.findRequiredViewAsType(source, R.id.iv_select_icon, "field 'mIvSelectIcon'", ImageView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
  }

  @Override
  public void unbind() {
    OrgListAdapter.OrgListViewHolder target = this.target;
    // A second unbind call finds target already null and throws, so each binding can be released
    // only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvOrgIcon = null;
    target.mTvOrgName = null;
    target.mTvMemberNum = null;
    target.mIvSelectIcon = null;
    target.mLlContent = null;
    target.mTvDelete = null;
  }
}
