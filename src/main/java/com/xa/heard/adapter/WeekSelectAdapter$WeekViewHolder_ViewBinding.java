/*
 * Binds a weekday row's name text and select icon to the holder's fields and clears them on
 * unbind. Both views must exist in the row with those types, and unbind may run only once.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class WeekSelectAdapter$WeekViewHolder_ViewBinding implements Unbinder {
  private WeekSelectAdapter.WeekViewHolder target;

  public WeekSelectAdapter$WeekViewHolder_ViewBinding(WeekSelectAdapter.WeekViewHolder target,
      View source) {
    this.target = target;

    target.mTvWeekdayName = Utils.findRequiredViewAsType(source, R.id.tv_weekday_name, "field 'mTvWeekdayName'", TextView.class);
    target.mIvSelectIcon = Utils.findRequiredViewAsType(source, R.id.iv_select_icon, "field 'mIvSelectIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    WeekSelectAdapter.WeekViewHolder target = this.target;
    // Calling unbind twice throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWeekdayName = null;
    target.mIvSelectIcon = null;
  }
}
