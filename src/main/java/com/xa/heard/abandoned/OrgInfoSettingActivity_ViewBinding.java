/*
 * Binds OrgInfoSettingActivity's @BindView fields to views found under a root view, failing if a
 * required view is missing or has the wrong type. Clicks on the image row and the area row go to
 * onViewClicked through a debouncing listener. unbind clears the fields and listeners, and a
 * second call throws.
 */
package com.xa.heard.abandoned;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.xa.heard.R;

public class OrgInfoSettingActivity_ViewBinding implements Unbinder {
  private OrgInfoSettingActivity target;

  /**
   * Holds the image-select row so unbind can remove its click listener.
   */
  private View view2131363190;

  /**
   * Holds the area-select row so unbind can remove its click listener.
   */
  private View view2131363294;

  @UiThread
  public OrgInfoSettingActivity_ViewBinding(OrgInfoSettingActivity target) {
    // The window's decor view is used as the root, so the content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrgInfoSettingActivity_ViewBinding(final OrgInfoSettingActivity target, View source) {
    this.target = target;

    View view;
    target.mEtEditFeild = Utils.findRequiredViewAsType(source, R.id.et_edit_feild, "field 'mEtEditFeild'", EditText.class);
    target.mTilFeild = Utils.findRequiredViewAsType(source, R.id.til_feild, "field 'mTilFeild'", TextInputLayout.class);
    target.mIvImageIcon = Utils.findRequiredViewAsType(source, R.id.mIvImageIcon, "field 'mIvImageIcon'", ImageView.class);
    // One lookup serves both the field and the click binding, which is why the message names both.
    view = Utils.findRequiredView(source, R.id.ll_image_select, "field 'mLlImageSelect' and method 'onViewClicked'");
    target.mLlImageSelect = Utils.castView(view, R.id.ll_image_select, "field 'mLlImageSelect'", LinearLayout.class);
    view2131363190 = view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvTypeValue = Utils.findRequiredViewAsType(source, R.id.tv_type_value, "field 'mTvTypeValue'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_type_select, "field 'mLlTypeSelect' and method 'onViewClicked'");
    target.mLlTypeSelect = Utils.castView(view, R.id.ll_type_select, "field 'mLlTypeSelect'", LinearLayout.class);
    view2131363294 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTxtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'mTxtCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgInfoSettingActivity target = this.target;
    // A second unbind is rejected, since the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtEditFeild = null;
    target.mTilFeild = null;
    target.mIvImageIcon = null;
    target.mLlImageSelect = null;
    target.mTvTypeValue = null;
    target.mLlTypeSelect = null;
    target.mTxtCount = null;

    // Listeners are removed from the rows so they no longer reach the activity once it is unbound.
    view2131363190.setOnClickListener(null);
    view2131363190 = null;
    view2131363294.setOnClickListener(null);
    view2131363294 = null;
  }
}
