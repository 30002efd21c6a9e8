/*
 * Looks up the four views of an OrgListViewHolder in its item view, stores them in the holder's
 * fields, and clears those fields again on unbind.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class SearchOrgListAdapter$OrgListViewHolder_ViewBinding implements Unbinder {
  private SearchOrgListAdapter.OrgListViewHolder target;

  public SearchOrgListAdapter$OrgListViewHolder_ViewBinding(
      SearchOrgListAdapter.OrgListViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field when the id is missing from
    // the layout or has another view type.
    target.mIvOrgIcon = Utils.findRequiredViewAsType(source, R.id.iv_org_icon, "field 'mIvOrgIcon'", ImageView.class);
    target.mTvOrgName = Utils.findRequiredViewAsType(source, R.id.tv_org_name, "field 'mTvOrgName'", TextView.class);
    target.mTvOrgAddress = Utils.findRequiredViewAsType(source, R.id.tv_org_address, "field 'mTvOrgAddress'", TextView.class);
    target.mTvApply = Utils.findRequiredViewAsType(source, R.id.tv_apply, "field 'mTvApply'", TextView.class);
  }

  @Override
  public void unbind() {
    SearchOrgListAdapter.OrgListViewHolder target = this.target;
    // target is cleared on the first unbind, so a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvOrgIcon = null;
    target.mTvOrgName = null;
    target.mTvOrgAddress = null;
    target.mTvApply = null;
  }
}
