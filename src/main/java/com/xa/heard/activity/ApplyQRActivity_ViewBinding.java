/*
 * Binds ApplyQRActivity's six display views and two buttons from the given root. Both button
 * clicks go to the one onViewClicked, which tells them apart by view id. Each button view is kept
 * in its own field so unbind can detach its listener. unbind then nulls every bound field and the
 * target, so calling it twice throws.
 */
package com.xa.heard.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class ApplyQRActivity_ViewBinding<T extends ApplyQRActivity> implements Unbinder {
  protected T target;

  private View view2131296398;

  private View view2131296440;

  @UiThread
  public ApplyQRActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mLlContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'mLlContent'", LinearLayout.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    target.imgIcon = Utils.findRequiredViewAsType(source, R.id.img_icon, "field 'imgIcon'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    // findRequiredView fetches the button once, castView checks that it is a Button for the field,
    // and the same view then gets the click listener.
    view = Utils.findRequiredView(source, R.id.btn_apply_join, "field 'mBtnApplyJoin' and method 'onViewClicked'");
    target.mBtnApplyJoin = Utils.castView(view, R.id.btn_apply_join, "field 'mBtnApplyJoin'", Button.class);
    view2131296398 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is passed on so onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_refresh, "field 'mBtnRefresh' and method 'onViewClicked'");
    target.mBtnRefresh = Utils.castView(view, R.id.btn_refresh, "field 'mBtnRefresh'", Button.class);
    view2131296440 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // The target is null only after an unbind has finished, so this guard rejects a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlContent = null;
    target.mTvResult = null;
    target.imgIcon = null;
    target.tvName = null;
    target.tvAddress = null;
    target.mTvHint = null;
    target.mBtnApplyJoin = null;
    target.mBtnRefresh = null;

    // Listeners are removed before the references are dropped, so the buttons no longer call into
    // the activity.
    view2131296398.setOnClickListener(null);
    view2131296398 = null;
    view2131296440.setOnClickListener(null);
    view2131296440 = null;

    this.target = null;
  }
}
