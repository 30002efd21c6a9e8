/*
 * Binds each view field of an AiPushingAdapter.AiPushingViewHolder to its view in the inflated
 * item layout, and clears those fields again later. The constructor looks up all eight views under
 * the given source view and stores them on the holder. unbind nulls the same eight fields and can
 * run only once, because it drops its reference to the holder first.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class AiPushingAdapter$AiPushingViewHolder_ViewBinding implements Unbinder {
  /**
   * The holder being bound. unbind sets it to null, which is how a second unbind call is detected.
   */
  private AiPushingAdapter.AiPushingViewHolder target;

  public AiPushingAdapter$AiPushingViewHolder_ViewBinding(AiPushingAdapter.AiPushingViewHolder target,
      View source) {
    this.target = target;

    // Each lookup names its holder field in the message, so a missing or wrongly typed view in the
    // layout can be traced. The ButterKnife helper throws instead of returning null.
    target.mTvPushIcon = Utils.findRequiredViewAsType(source, R.id.tv_push_icon, "field 'mTvPushIcon'", ImageView.class);
    target.mTvPushName = Utils.findRequiredViewAsType(source, R.id.tv_push_name, "field 'mTvPushName'", TextView.class);
    target.mTvTimeLabel = Utils.findRequiredViewAsType(source, R.id.tv_time_label, "field 'mTvTimeLabel'", TextView.class);
    target.mTvPushLength = Utils.findRequiredViewAsType(source, R.id.tv_push_length, "field 'mTvPushLength'", TextView.class);
    target.mTvPushDate = Utils.findRequiredViewAsType(source, R.id.tv_push_date, "field 'mTvPushDate'", TextView.class);
    target.mTvPushTime = Utils.findRequiredViewAsType(source, R.id.tv_push_time, "field 'mTvPushTime'", TextView.class);
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mRlDelete = Utils.findRequiredViewAsType(source, R.id.rl_delete, "field 'mRlDelete'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AiPushingAdapter.AiPushingViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later unbind fails at the check above
    // instead of touching the holder again.
    this.target = null;

    target.mTvPushIcon = null;
    target.mTvPushName = null;
    target.mTvTimeLabel = null;
    target.mTvPushLength = null;
    target.mTvPushDate = null;
    target.mTvPushTime = null;
    target.mLlContent = null;
    target.mRlDelete = null;
  }
}
