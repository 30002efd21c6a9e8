/*
 * Connects an OrgSearchListViewHolder to the views of its row. The constructor looks up four
 * required child views by id in the source view and stores them in the holder's fields, and unbind
 * clears those fields again. A second unbind call throws, because the target reference is already
 * gone by then.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class OrgSearchListAdapter$OrgSearchListViewHolder_ViewBinding implements Unbinder {
  private OrgSearchListAdapter.OrgSearchListViewHolder target;

  public OrgSearchListAdapter$OrgSearchListViewHolder_ViewBinding(
      OrgSearchListAdapter.OrgSearchListViewHolder target, View source) {
    this.target = target;

    // Each lookup casts the view to the given class, and uses the quoted field text in the error
    // raised when the id is missing from the row.
    target.mIvOrgIcon = Utils.findRequiredViewAsType(source, R.id.iv_org_info_icon, "field 'mIvOrgIcon'", ImageView.class);
    target.mTvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'mTvOrgName'", TextView.class);
    target.mTvOrgAddress = Utils.findRequiredViewAsType(source, R.id.tv_org_address, "field 'mTvOrgAddress'", TextView.class);
    target.mTvApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'mTvApply'", TextView.class);
  }

  @Override
  public void unbind() {
    OrgSearchListAdapter.OrgSearchListViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvOrgIcon = null;
    target.mTvOrgName = null;
    target.mTvOrgAddress = null;
    target.mTvApply = null;
  }
}
