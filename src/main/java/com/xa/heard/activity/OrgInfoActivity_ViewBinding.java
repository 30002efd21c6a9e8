/*
 * Connects OrgInfoActivity's layout views to its fields and sends their clicks to onViewClicked,
 * then undoes both in unbind. The constructor looks up each view by id in the source view and
 * casts it to the field's type; a missing or mistyped view throws, naming the field. Eight
 * clickable views are also kept in private fields so unbind can detach their listeners. The
 * constructor is called once per binding, and unbind may be called only once afterwards.
 */
package com.xa.heard.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.menu.SettingItem;

public class OrgInfoActivity_ViewBinding<T extends OrgInfoActivity> implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, whose null check uses it to detect a second
   * call.
   */
  protected T target;

  /**
   * This and the following view fields exist only so unbind can remove the click listeners; they
   * are never read for anything else.
   */
  private View siOrgQcView;

  private View siOrgPicView;

  private View siOrgNameView;

  private View siOrgAreaView;

  private View siOrgAddrView;

  private View siOrgPhoneView;

  private View siOrgEmailView;

  private View mTvExitOrgView;

  @UiThread
  public OrgInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // One local is reused across every lookup; each value is copied into its own field before the
    // next lookup overwrites it.
    View view;
    view = Utils.findRequiredView(source, R.id.si_org_qc, "field 'siOrgQc' and method 'onViewClicked'");
    target.siOrgQc = Utils.castView(view, R.id.si_org_qc, "field 'siOrgQc'", SettingItem.class);
    siOrgQcView = view;
    // DebouncingOnClickListener drops a click that comes too soon after a previous one, before
    // onViewClicked applies its own AntiShake check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_pic, "field 'siOrgPic' and method 'onViewClicked'");
    target.siOrgPic = Utils.castView(view, R.id.si_org_pic, "field 'siOrgPic'", SettingItem.class);
    siOrgPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_name, "field 'siOrgName' and method 'onViewClicked'");
    target.siOrgName = Utils.castView(view, R.id.si_org_name, "field 'siOrgName'", SettingItem.class);
    siOrgNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_area, "field 'siOrgArea' and method 'onViewClicked'");
    target.siOrgArea = Utils.castView(view, R.id.si_org_area, "field 'siOrgArea'", SettingItem.class);
    siOrgAreaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_address, "field 'siOrgAddr' and method 'onViewClicked'");
    target.siOrgAddr = Utils.castView(view, R.id.si_org_address, "field 'siOrgAddr'", SettingItem.class);
    siOrgAddrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound as a field with no listener, because the admin name row is not part of the activity's
    // @OnClick list.
    target.siOrgAdminName = Utils.findRequiredViewAsType(source, R.id.si_org_admin_name, "field 'siOrgAdminName'", SettingItem.class);
    view = Utils.findRequiredView(source, R.id.si_org_admin_phone, "field 'siOrgPhone' and method 'onViewClicked'");
    target.siOrgPhone = Utils.castView(view, R.id.si_org_admin_phone, "field 'siOrgPhone'", SettingItem.class);
    siOrgPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_admin_email, "field 'siOrgEmail' and method 'onViewClicked'");
    target.siOrgEmail = Utils.castView(view, R.id.si_org_admin_email, "field 'siOrgEmail'", SettingItem.class);
    siOrgEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The expiry row gets no listener here; the activity attaches its own in initView.
    target.siOrgExpireDate = Utils.findRequiredViewAsType(source, R.id.si_org_expire_date, "field 'siOrgExpireDate'", SettingItem.class);
    view = Utils.findRequiredView(source, R.id.tv_exit_org, "field 'mTvExitOrg' and method 'onViewClicked'");
    target.mTvExitOrg = Utils.castView(view, R.id.tv_exit_org, "field 'mTvExitOrg'", TextView.class);
    mTvExitOrgView = view;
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
    // A second unbind throws instead of failing silently on the already cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the target's fields drops its references to the views.
    target.siOrgQc = null;
    target.siOrgPic = null;
    target.siOrgName = null;
    target.siOrgArea = null;
    target.siOrgAddr = null;
    target.siOrgAdminName = null;
    target.siOrgPhone = null;
    target.siOrgEmail = null;
    target.siOrgExpireDate = null;
    target.mTvExitOrg = null;

    // Listeners are detached before the references are cleared, so the views no longer hold
    // anonymous listeners that point back at the target.
    siOrgQcView.setOnClickListener(null);
    siOrgQcView = null;
    siOrgPicView.setOnClickListener(null);
    siOrgPicView = null;
    siOrgNameView.setOnClickListener(null);
    siOrgNameView = null;
    siOrgAreaView.setOnClickListener(null);
    siOrgAreaView = null;
    siOrgAddrView.setOnClickListener(null);
    siOrgAddrView = null;
    siOrgPhoneView.setOnClickListener(null);
    siOrgPhoneView = null;
    siOrgEmailView.setOnClickListener(null);
    siOrgEmailView = null;
    mTvExitOrgView.setOnClickListener(null);
    mTvExitOrgView = null;

    // Cleared last, so a later call fails the null check at the top.
    this.target = null;
  }
}
