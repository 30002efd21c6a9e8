/*
 * Wires ForgatePWActivity's annotated fields and click handler to the views of its layout: the
 * constructor finds each required view by id, casts it to the field's type and stores it on the
 * target, and unbind undoes that. The three clickable views are kept so their listeners can be
 * removed later. Each listener wraps the click in ButterKnife's debouncing listener and forwards
 * the tapped view to onViewClicked. unbind works once; a second call throws IllegalStateException.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class ForgatePWActivity_ViewBinding implements Unbinder {
  private ForgatePWActivity target;

  private View phoneClickView;
  private View resetClickView;
  private View resendClickView;

  /**
   * Searches from the window's decor view, so it only finds the views after the activity's
   * setContentView.
   */
  public ForgatePWActivity_ViewBinding(ForgatePWActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ForgatePWActivity_ViewBinding(final ForgatePWActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the description string names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.et_phone, "field 'mEtPhone' and method 'onViewClicked'");
    target.mEtPhone = Utils.castView(view, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    // Kept so unbind can detach this view's listener.
    phoneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view funnels into the same onViewClicked, which then switches on the
        // view id.
        target.onViewClicked(p0);
      }
    });
    target.mEtVilidateCode = Utils.findRequiredViewAsType(source, R.id.et_vilidate_code, "field 'mEtVilidateCode'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_reset_pw, "field 'mBtnResetPw' and method 'onViewClicked'");
    target.mBtnResetPw = Utils.castView(view, R.id.btn_reset_pw, "field 'mBtnResetPw'", Button.class);
    resetClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_resend_message, "field 'mTvResendMessage' and method 'onViewClicked'");
    target.mTvResendMessage = Utils.castView(view, R.id.tv_resend_message, "field 'mTvResendMessage'", TextView.class);
    resendClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvPhoneVlidatcode = Utils.findRequiredViewAsType(source, R.id.iv_phone_vlidatcode, "field 'mIvPhoneVlidatcode'", ImageView.class);
    target.mIvPhonePw = Utils.findRequiredViewAsType(source, R.id.iv_phone_pw, "field 'mIvPhonePw'", ImageView.class);
    target.mIvPhoneIcon = Utils.findRequiredViewAsType(source, R.id.iv_phone_icon, "field 'mIvPhoneIcon'", ImageView.class);
    target.mContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied and nulled first, so a second unbind finds null and throws instead of
    // clearing twice.
    ForgatePWActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views once bindings are cleared.
    target.mEtPhone = null;
    target.mEtVilidateCode = null;
    target.mEtPassword = null;
    target.mBtnResetPw = null;
    target.mTvResendMessage = null;
    target.mIvPhoneVlidatcode = null;
    target.mIvPhonePw = null;
    target.mIvPhoneIcon = null;
    target.mContainer = null;

    // Listeners are removed so the views can no longer call into the released target.
    phoneClickView.setOnClickListener(null);
    phoneClickView = null;
    resetClickView.setOnClickListener(null);
    resetClickView = null;
    resendClickView.setOnClickListener(null);
    resendClickView = null;
  }
}
