/*
 * Connects each view field of an audio push row holder to its child view in the inflated row, and
 * clears those fields again when the binding is released. The constructor does all the lookups at
 * once, and unbind may run only once per instance.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class IndexDevicePushAdapter$PushViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled in; it is set to null by unbind, which marks the binding as
   * released.
   */
  private IndexDevicePushAdapter.PushViewHolder target;

  /**
   * Looks up each view by its resource id under source. The lookup fails at once if a view is
   * missing or has the wrong type.
   */
  @UiThread
  public IndexDevicePushAdapter$PushViewHolder_ViewBinding(
      IndexDevicePushAdapter.PushViewHolder target, View source) {
    this.target = target;

    target.mTvPushIcon = Utils.findRequiredViewAsType(source, R.id.tv_push_icon, "field 'mTvPushIcon'", ImageView.class);
    target.mTvPushName = Utils.findRequiredViewAsType(source, R.id.tv_push_name, "field 'mTvPushName'", TextView.class);
    target.mTvPushLength = Utils.findRequiredViewAsType(source, R.id.tv_push_length, "field 'mTvPushLength'", TextView.class);
    target.mTvPushNum = Utils.findRequiredViewAsType(source, R.id.tv_push_num, "field 'mTvPushNum'", TextView.class);
    // The play-time label is bound to the tv_push_describ id, not to a play-time id.
    target.mTvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_push_describ, "field 'mTvPlayTime'", TextView.class);
    target.mIvResMore = Utils.findRequiredViewAsType(source, R.id.iv_device_res_more_menu, "field 'mIvResMore'", ImageView.class);
    target.mFlPlay = Utils.findRequiredViewAsType(source, R.id.fl_play, "field 'mFlPlay'", FrameLayout.class);
    target.mIvHead = Utils.findRequiredViewAsType(source, R.id.iv_head, "field 'mIvHead'", ImageView.class);
    target.mPushToAudio = Utils.findRequiredViewAsType(source, R.id.iv_push_to_audio, "field 'mPushToAudio'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IndexDevicePushAdapter.PushViewHolder target = this.target;
    // A second unbind call throws instead of doing nothing, so the caller must release each
    // binding only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding cannot reach the holder again
    // after this call.
    this.target = null;

    target.mTvPushIcon = null;
    target.mTvPushName = null;
    target.mTvPushLength = null;
    target.mTvPushNum = null;
    target.mTvPlayTime = null;
    target.mIvResMore = null;
    target.mFlPlay = null;
    target.mIvHead = null;
    target.mPushToAudio = null;
  }
}
