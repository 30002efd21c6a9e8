/*
 * Connects an OrgResListAdapter row holder to its layout. The constructor finds ten views by id in
 * the row view and stores each in the holder field of the same name: the icon, the text views, the
 * more-menu icon, the checkbox, the content row, the play area and the push icon. unbind sets them
 * all back to null.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class OrgResListAdapter$OrgResViewHolder_ViewBinding implements Unbinder {
  private OrgResListAdapter.OrgResViewHolder target;

  public OrgResListAdapter$OrgResViewHolder_ViewBinding(OrgResListAdapter.OrgResViewHolder target,
      View source) {
    this.target = target;

    // Every lookup requires the id to be present in the row with the given view type; the quoted
    // text names the field in the error otherwise.
    target.mTvCollectionIcon = Utils.findRequiredViewAsType(source, R.id.tv_collection_icon, "field 'mTvCollectionIcon'", ImageView.class);
    target.mTvCollectionName = Utils.findRequiredViewAsType(source, R.id.tv_collection_name, "field 'mTvCollectionName'", TextView.class);
    target.mTvCollectionDescribe = Utils.findRequiredViewAsType(source, R.id.tv_coll_describe, "field 'mTvCollectionDescribe'", TextView.class);
    target.mTvCollectionOrg = Utils.findRequiredViewAsType(source, R.id.tv_collection_org, "field 'mTvCollectionOrg'", TextView.class);
    target.mTvCollectionLength = Utils.findRequiredViewAsType(source, R.id.tv_collection_length, "field 'mTvCollectionLength'", TextView.class);
    target.mIvResMore = Utils.findRequiredViewAsType(source, R.id.iv_org_res_more_menu, "field 'mIvResMore'", ImageView.class);
    target.mCbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCbSelect'", CheckBox.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mFlPlay = Utils.findRequiredViewAsType(source, R.id.fl_play, "field 'mFlPlay'", FrameLayout.class);
    target.mPushToAudio = Utils.findRequiredViewAsType(source, R.id.iv_push_to_audio, "field 'mPushToAudio'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is copied and then nulled before its fields are cleared, so a repeated unbind
    // throws instead of clearing twice.
    OrgResListAdapter.OrgResViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point the holder's view fields are null and must not be used until the holder is
    // bound again.
    target.mTvCollectionIcon = null;
    target.mTvCollectionName = null;
    target.mTvCollectionDescribe = null;
    target.mTvCollectionOrg = null;
    target.mTvCollectionLength = null;
    target.mIvResMore = null;
    target.mCbSelect = null;
    target.mLlContent = null;
    target.mFlPlay = null;
    target.mPushToAudio = null;
  }
}
