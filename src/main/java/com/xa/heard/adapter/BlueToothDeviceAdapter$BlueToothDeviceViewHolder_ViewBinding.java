/*
 * Connects a BlueToothDeviceViewHolder's name text, select-state icon and SwitchView fields to the
 * views inside one inflated row, and later clears them. The constructor looks each view up by id
 * under source and casts it to the named type, failing if the view is absent or of another type.
 * unbind nulls the fields and the stored holder, so calling unbind twice throws
 * IllegalStateException.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.SwitchView;

public class BlueToothDeviceAdapter$BlueToothDeviceViewHolder_ViewBinding implements Unbinder {
  private BlueToothDeviceAdapter.BlueToothDeviceViewHolder target;

  @UiThread
  public BlueToothDeviceAdapter$BlueToothDeviceViewHolder_ViewBinding(
      BlueToothDeviceAdapter.BlueToothDeviceViewHolder target, View source) {
    this.target = target;

    target.mTvDeviceName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvDeviceName'", TextView.class);
    target.mIvSelectState = Utils.findRequiredViewAsType(source, R.id.iv_select_state, "field 'mIvSelectState'", ImageView.class);
    target.mSvItem = Utils.findRequiredViewAsType(source, R.id.sv_item, "field 'mSvItem'", SwitchView.class);
  }

  @Override
  public void unbind() {
    BlueToothDeviceAdapter.BlueToothDeviceViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDeviceName = null;
    target.mIvSelectState = null;
    target.mSvItem = null;
  }
}
