/*
 * Connects an OrgListViewHolder to the six child views of an org row, including the content layout
 * and the delete text. Each one is looked up by id in the source view and cast to its declared
 * type. unbind nulls the same six fields and drops the target, so it may run once; a second call
 * throws IllegalStateException.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class OrgSelectAdapter$OrgListViewHolder_ViewBinding implements Unbinder {
  private OrgSelectAdapter.OrgListViewHolder target;

  public OrgSelectAdapter$OrgListViewHolder_ViewBinding(OrgSelectAdapter.OrgListViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a wrong view type makes the lookup fail, with the quoted field text in the
    // message.
    target.mIvOrgIcon = Utils.findRequiredViewAsType(source, R.id.iv_org_info_icon, "field 'mIvOrgIcon'", ImageView.class);
    target.mTvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'mTvOrgName'", TextView.class);
    target.mTvMemberNum = Utils.findRequiredViewAsType(source, R.id.tv_member_num, "field 'mTvMemberNum'", TextView.class);
    target.mIvSelectIcon = Utils.findRequiredViewAsType(source, R.id.iv_select_icon, "field 'mIvSelectIcon'", ImageView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mTvDelete = Utils.findRequiredViewAsType(source, R.id.tv_delete, "field 'mTvDelete'", TextView.class);
  }

  @Override
  public void unbind() {
    OrgSelectAdapter.OrgListViewHolder target = this.target;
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
