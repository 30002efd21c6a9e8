/*
 * Binds each view field of one ClassifyListAdapter.DeviceViewHolder to a view found under a source
 * view, and later releases them. The constructor looks up every id under source and stores the
 * result in the matching holder field, so no field may be read before it runs. unbind clears the
 * same fields and drops the holder, and it is meant to be called once per binding.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class ClassifyListAdapter$DeviceViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder being bound; null after unbind, and that null is what marks the binding as cleared.
   */
  private ClassifyListAdapter.DeviceViewHolder target;

  public ClassifyListAdapter$DeviceViewHolder_ViewBinding(ClassifyListAdapter.DeviceViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is not found under source or the view is not of
    // the given class, and the quoted field name goes into that error message.
    target.mTvPushIcon = Utils.findRequiredViewAsType(source, R.id.tv_push_icon, "field 'mTvPushIcon'", ImageView.class);
    target.fl = Utils.findRequiredViewAsType(source, R.id.fl, "field 'fl'", FrameLayout.class);
    target.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    target.mIvNew = Utils.findRequiredViewAsType(source, R.id.iv_new, "field 'mIvNew'", ImageView.class);
    target.mTvPushName = Utils.findRequiredViewAsType(source, R.id.tv_push_name, "field 'mTvPushName'", TextView.class);
    target.mTvBorrow = Utils.findRequiredViewAsType(source, R.id.tv_borrow, "field 'mTvBorrow'", TextView.class);
    target.mTvSeriseDes = Utils.findRequiredViewAsType(source, R.id.tv_serise_des, "field 'mTvSeriseDes'", TextView.class);
    target.tvBorrowing = Utils.findRequiredViewAsType(source, R.id.tv_borrowing, "field 'tvBorrowing'", TextView.class);
    target.mTvSeriseCount = Utils.findRequiredViewAsType(source, R.id.tv_serise_count, "field 'mTvSeriseCount'", TextView.class);
    target.mIvSeriseDetial = Utils.findRequiredViewAsType(source, R.id.iv_serise_detial, "field 'mIvSeriseDetial'", ImageView.class);
    target.mTvBuyCount = Utils.findRequiredViewAsType(source, R.id.tv_buy_count, "field 'mTvBuyCount'", TextView.class);
    // mTvAlreadyBuy is bound as an ImageView from iv_already_buy, matching how the holder declares
    // it.
    target.mTvAlreadyBuy = Utils.findRequiredViewAsType(source, R.id.iv_already_buy, "field 'mTvAlreadyBuy'", ImageView.class);
    target.mTvCostTing = Utils.findRequiredViewAsType(source, R.id.tv_cost_ting, "field 'mTvCostTing'", TextView.class);
  }

  @Override
  public void unbind() {
    ClassifyListAdapter.DeviceViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding is cleared at most
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The field is cleared before the holder's views so that any later call trips the check above.
    this.target = null;

    target.mTvPushIcon = null;
    target.fl = null;
    target.mIvVip = null;
    target.mIvNew = null;
    target.mTvPushName = null;
    target.mTvBorrow = null;
    target.mTvSeriseDes = null;
    target.tvBorrowing = null;
    target.mTvSeriseCount = null;
    target.mIvSeriseDetial = null;
    target.mTvBuyCount = null;
    target.mTvAlreadyBuy = null;
    target.mTvCostTing = null;
  }
}
