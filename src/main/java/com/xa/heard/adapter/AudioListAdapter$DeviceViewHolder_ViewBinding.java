/*
 * Binds the ten view fields of AudioListAdapter.DeviceViewHolder to views in the item layout, and
 * clears them again. The constructor does all the lookups under the source view at once, so the
 * holder is fully populated before the adapter binds any data. unbind nulls the same ten fields
 * and refuses to run twice.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class AudioListAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the holder until unbind, so unbind knows which fields to clear. It is null once unbind
   * has run.
   */
  private AudioListAdapter.DeviceViewHolder target;

  public AudioListAdapter$DeviceViewHolder_ViewBinding(AudioListAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and names the field in
    // the message.
    target.mIvAudioIcon = Utils.findRequiredViewAsType(source, R.id.iv_audio_icon, "field 'mIvAudioIcon'", ImageView.class);
    target.mTvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mTvAudioName'", TextView.class);
    target.mTvAudioRecomments = Utils.findRequiredViewAsType(source, R.id.tv_audio_recomments, "field 'mTvAudioRecomments'", TextView.class);
    target.mTvPlayTimes = Utils.findRequiredViewAsType(source, R.id.tv_play_times, "field 'mTvPlayTimes'", TextView.class);
    target.mTvAudioLength = Utils.findRequiredViewAsType(source, R.id.tv_audio_length, "field 'mTvAudioLength'", TextView.class);
    target.mIvAudioEdit = Utils.findRequiredViewAsType(source, R.id.iv_audio_edit, "field 'mIvAudioEdit'", ImageView.class);
    target.mIvAudioManage = Utils.findRequiredViewAsType(source, R.id.iv_audio_manage, "field 'mIvAudioManage'", ImageView.class);
    target.mCbSelect = Utils.findRequiredViewAsType(source, R.id.cb_select, "field 'mCbSelect'", CheckBox.class);
    // mIvPlay is looked up under R.id.iv. The holder's BindView annotation uses the same id, so
    // the two must change together.
    target.mIvPlay = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIvPlay'", ImageView.class);
    target.mPushToAudio = Utils.findRequiredViewAsType(source, R.id.iv_push_to_audio, "field 'mPushToAudio'", ImageView.class);
  }

  @Override
  public void unbind() {
    AudioListAdapter.DeviceViewHolder target = this.target;
    // Clearing target right after the check means every later unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvAudioIcon = null;
    target.mTvAudioName = null;
    target.mTvAudioRecomments = null;
    target.mTvPlayTimes = null;
    target.mTvAudioLength = null;
    target.mIvAudioEdit = null;
    target.mIvAudioManage = null;
    target.mCbSelect = null;
    target.mIvPlay = null;
    target.mPushToAudio = null;
  }
}
