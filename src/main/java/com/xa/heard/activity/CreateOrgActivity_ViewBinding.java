/*
 * Binds CreateOrgActivity's step view, icon, name, area and address views to its fields. Taps on
 * the create button, icon row and area row go to its onViewClicked method along with the tapped
 * view. The one-argument constructor uses the window's decor view as the root, and any missing id
 * fails right away with the quoted member name in the error. unbind nulls the fields and detaches
 * the three listeners; a second call throws.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.StepView;

public class CreateOrgActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity from construction until unbind; null afterwards marks the bindings as
   * cleared.
   */
  private CreateOrgActivity target;

  /**
   * These three views are kept only so unbind can remove their click listeners.
   */
  private View createOrgView;

  private View llOrgIconView;

  private View llAreaView;

  @UiThread
  public CreateOrgActivity_ViewBinding(CreateOrgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateOrgActivity_ViewBinding(final CreateOrgActivity target, View source) {
    this.target = target;

    View view;
    target.mSvOrgStep = Utils.findRequiredViewAsType(source, R.id.sv_org_step, "field 'mSvOrgStep'", StepView.class);
    target.mIvOrgIcon = Utils.findRequiredViewAsType(source, R.id.iv_org_icon, "field 'mIvOrgIcon'", ImageView.class);
    target.mEtOrgName = Utils.findRequiredViewAsType(source, R.id.et_org_name, "field 'mEtOrgName'", EditText.class);
    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
    target.mEtAddress = Utils.findRequiredViewAsType(source, R.id.et_address, "field 'mEtAddress'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_create, "method 'onViewClicked'");
    createOrgView = view;
    // The debouncing listener lets one of several rapid taps through, so a quick double tap on
    // create calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_org_icon, "method 'onViewClicked'");
    llOrgIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_area, "method 'onViewClicked'");
    llAreaView = view;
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
    // A local copy is taken before target is nulled, so the activity's fields can still be cleared
    // below.
    CreateOrgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSvOrgStep = null;
    target.mIvOrgIcon = null;
    target.mEtOrgName = null;
    target.mTvArea = null;
    target.mEtAddress = null;

    createOrgView.setOnClickListener(null);
    createOrgView = null;
    llOrgIconView.setOnClickListener(null);
    llOrgIconView = null;
    llAreaView.setOnClickListener(null);
    llAreaView = null;
  }
}
