/*
 * Binds the login screen's views into fields of LoginActivity and sends clicks on four of them
 * (the login button, the forgot-password text, the register text and the WeChat button) to the
 * activity's single onViewClicked handler. The constructor looks up each view by id under the
 * source view and casts it to its field type; the description string is only used to describe the
 * view if the lookup or cast fails. unbind later clears the activity fields and detaches the four
 * listeners, so it must run after construction and only once.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * These four views are kept only so unbind can remove their click listeners.
   */
  private View loginView;
  private View forgetPwView;
  private View registView;
  private View wechatLoginView;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run or
   * the required ids will not be found.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(
          final LoginActivity target, View source) {
    this.target = target;

    target.mEtPhone = Utils.findRequiredViewAsType(source,
        R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtPassword = Utils.findRequiredViewAsType(source,
        R.id.et_password, "field 'mEtPassword'", EditText.class);
    // Looked up untyped first because the same view is both stored in a field and given a click
    // listener; it is cast just below.
    View view = Utils.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'onViewClicked'");
    target.mBtnLogin = Utils.castView(view, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    loginView = view;
    // All four bound views forward to one handler, which has to tell them apart by the clicked
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIvPhoneIcon = Utils.findRequiredViewAsType(source,
        R.id.iv_phone_icon, "field 'mIvPhoneIcon'", ImageView.class);
    target.mIvPwIcon = Utils.findRequiredViewAsType(source,
        R.id.iv_pw_icon, "field 'mIvPwIcon'", ImageView.class);
    target.mIvheader = Utils.findRequiredViewAsType(source,
        R.id.iv_header_login, "field 'mIvheader'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_forgetpw, "method 'onViewClicked'");
    forgetPwView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_regist, "method 'onViewClicked'");
    registView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_wechat_login, "method 'onViewClicked'");
    wechatLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // A second call to unbind fails here instead of touching the already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mEtPassword = null;
    target.mBtnLogin = null;
    target.mIvPhoneIcon = null;
    target.mIvPwIcon = null;
    target.mIvheader = null;

    // Clearing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer hold on to it.
    loginView.setOnClickListener(null);
    loginView = null;
    forgetPwView.setOnClickListener(null);
    forgetPwView = null;
    registView.setOnClickListener(null);
    registView = null;
    wechatLoginView.setOnClickListener(null);
    wechatLoginView = null;
  }
}
