/*
 * Connects RegistActivity's views to its fields and its clicks to its handlers, and undoes all of
 * it in unbind. The constructor finds each view by id under the given root and casts it into the
 * matching activity field. For the four clickable views it installs a debouncing listener that
 * forwards to onViewClicked, and keeps those views so unbind can clear their listeners. unbind
 * nulls the target first, so a second call throws instead of clearing twice.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class RegistActivity_ViewBinding implements Unbinder {
  /**
   * Becomes null after unbind; that null is how a repeated unbind is detected.
   */
  private RegistActivity target;

  /**
   * These four are kept only so unbind can remove their click listeners.
   */
  private View tvResendMessageView;
  private View btnRegistView;
  private View tvToLoginView;
  private View privacyPolicyView;

  public RegistActivity_ViewBinding(RegistActivity target) {
    // With no root given, views are searched under the activity window's decor view, which holds
    // the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  public RegistActivity_ViewBinding(final RegistActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is missing or has a
    // different view type.
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    // The resend label is both a field and a click target, so it is found once and then cast
    // separately.
    view = Utils.findRequiredView(source, R.id.tv_resend_message, "field 'mTvResendMessage' and method 'onViewClicked'");
    target.mTvResendMessage = Utils.castView(view, R.id.tv_resend_message, "field 'mTvResendMessage'", TextView.class);
    tvResendMessageView = view;
    // The debouncing listener filters rapid repeat clicks before forwarding to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mEtVilidateCode = Utils.findRequiredViewAsType(source, R.id.et_vilidate_code, "field 'mEtVilidateCode'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'mEtPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_regist, "field 'mBtnRegist' and method 'onViewClicked'");
    target.mBtnRegist = Utils.castView(view, R.id.btn_regist, "field 'mBtnRegist'", Button.class);
    btnRegistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvPhoneIcon = Utils.findRequiredViewAsType(source, R.id.iv_phone_icon, "field 'mIvPhoneIcon'", ImageView.class);
    target.mIvPhoneVlidatcode = Utils.findRequiredViewAsType(source, R.id.iv_phone_vlidatcode, "field 'mIvPhoneVlidatcode'", ImageView.class);
    target.mIvPhonePw = Utils.findRequiredViewAsType(source, R.id.iv_phone_pw, "field 'mIvPhonePw'", ImageView.class);
    // tv_to_login has no field; it is looked up only to attach the click listener.
    view = Utils.findRequiredView(source, R.id.tv_to_login, "method 'onViewClicked'");
    tvToLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.privacyPolicy, "method 'onViewClicked'");
    privacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The privacy link calls the no-argument onViewClicked overload, unlike the other three
        // views.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    RegistActivity target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mTvResendMessage = null;
    target.mEtVilidateCode = null;
    target.mEtPassword = null;
    target.mBtnRegist = null;
    target.mIvPhoneIcon = null;
    target.mIvPhoneVlidatcode = null;
    target.mIvPhonePw = null;

    // Listeners are removed so these views stop calling into the released activity.
    tvResendMessageView.setOnClickListener(null);
    tvResendMessageView = null;
    btnRegistView.setOnClickListener(null);
    btnRegistView = null;
    tvToLoginView.setOnClickListener(null);
    tvToLoginView = null;
    privacyPolicyView.setOnClickListener(null);
    privacyPolicyView = null;
  }
}
