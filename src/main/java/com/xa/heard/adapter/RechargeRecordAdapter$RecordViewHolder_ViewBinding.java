/*
 * Connects a RecordViewHolder to the four views of a recharge record row: the type, time and
 * result text views and the surrounding ConstraintLayout. Each is found by id in the source view
 * and cast to its field's type. unbind nulls the four fields and the target, so it works once and
 * throws IllegalStateException on any later call.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class RechargeRecordAdapter$RecordViewHolder_ViewBinding implements Unbinder {
  private RechargeRecordAdapter.RecordViewHolder target;

  public RechargeRecordAdapter$RecordViewHolder_ViewBinding(
      RechargeRecordAdapter.RecordViewHolder target, View source) {
    this.target = target;

    target.tvRechargeType = Utils.findRequiredViewAsType(source, R.id.tv_recharge_type, "field 'tvRechargeType'", TextView.class);
    target.tvRechargeTime = Utils.findRequiredViewAsType(source, R.id.tv_recharge_time, "field 'tvRechargeTime'", TextView.class);
    target.tvRechargeResult = Utils.findRequiredViewAsType(source, R.id.tv_recharge_result, "field 'tvRechargeResult'", TextView.class);
    // The record container is looked up as a ConstraintLayout, so the row layout must use that
    // class for cc_recharge_record.
    target.ccRechargeRecord = Utils.findRequiredViewAsType(source, R.id.cc_recharge_record, "field 'ccRechargeRecord'", ConstraintLayout.class);
  }

  @Override
  public void unbind() {
    RechargeRecordAdapter.RecordViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvRechargeType = null;
    target.tvRechargeTime = null;
    target.tvRechargeResult = null;
    target.ccRechargeRecord = null;
  }
}
