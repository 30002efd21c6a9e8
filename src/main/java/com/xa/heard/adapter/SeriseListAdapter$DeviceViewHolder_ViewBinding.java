/*
 * Fills a SeriseListAdapter.DeviceViewHolder from its row view. Each field gets the view with the
 * matching id, cast to the field's type, and binding fails with an exception if a view is missing
 * or has another type. unbind nulls every field and can run only once.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class SeriseListAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  private SeriseListAdapter.DeviceViewHolder target;

  /**
   * Stores the holder so that unbind can later clear the same fields.
   */
  public SeriseListAdapter$DeviceViewHolder_ViewBinding(SeriseListAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    target.mTvPushIcon = Utils.findRequiredViewAsType(source, R.id.tv_push_icon, "field 'mTvPushIcon'", ImageView.class);
    target.mTvBorrow = Utils.findRequiredViewAsType(source, R.id.tv_borrow, "field 'mTvBorrow'", TextView.class);
    target.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.free_tag_layout, "field 'fl'", FrameLayout.class);
    target.tvBorrowing = Utils.findRequiredViewAsType(source, R.id.tv_borrowing, "field 'tvBorrowing'", TextView.class);
    target.mIvNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'mIvNew'", ImageView.class);
    target.mTvPushName = Utils.findRequiredViewAsType(source, R.id.tv_push_name, "field 'mTvPushName'", TextView.class);
    // This field is looked up by a numeric id rather than an R constant, the same id its @BindView
    // names.
    target.mTvSeriseDes = Utils.findRequiredViewAsType(source, 2131364876, "field 'mTvSeriseDes'", TextView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvAlreadyBuy = Utils.findRequiredViewAsType(source, R.id.iv_already_buy, "field 'mTvAlreadyBuy'", ImageView.class);
    target.mTvCostTing = Utils.findRequiredViewAsType(source, R.id.tv_cost_ting, "field 'mTvCostTing'", TextView.class);
    target.mTvBuyCount = Utils.findRequiredViewAsType(source, R.id.tv_buy_count, "field 'mTvBuyCount'", TextView.class);
    target.mIvSeriseDetial = Utils.findRequiredViewAsType(source, R.id.iv_series_detial, "field 'mIvSeriseDetial'", ImageView.class);
  }

  @Override
  public void unbind() {
    SeriseListAdapter.DeviceViewHolder target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so any later call fails at the check above.
    this.target = null;

    target.mTvPushIcon = null;
    target.mTvBorrow = null;
    target.mIvVip = null;
    target.fl = null;
    target.tvBorrowing = null;
    target.mIvNew = null;
    target.mTvPushName = null;
    target.mTvSeriseDes = null;
    target.mTvTotal = null;
    target.mTvAlreadyBuy = null;
    target.mTvCostTing = null;
    target.mTvBuyCount = null;
    target.mIvSeriseDetial = null;
  }
}
