/*
 * Binds OrgInfoActivity's annotated fields to views found under a root view. Eight of those views
 * get a debouncing click listener that forwards to onViewClicked. The admin-name and expiry rows
 * are bound as fields only. unbind clears the activity's fields, detaches the listeners and drops
 * the target, and it may run once.
 */
package com.xa.heard.abandoned;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.menu.SettingItem;

public class OrgInfoActivity_ViewBinding implements Unbinder {
  private OrgInfoActivity target;

  /**
   * The clickable views are kept so that unbind can detach their listeners after the activity's
   * own fields are nulled.
   */
  private View siOrgQcClick;
  private View siOrgPicClick;
  private View siOrgNameClick;
  private View siOrgAreaClick;
  private View siOrgAddrClick;
  private View siOrgPhoneClick;
  private View siOrgEmailClick;
  private View mTvExitOrgClick;

  public OrgInfoActivity_ViewBinding(OrgInfoActivity target) {
    // The decor view is used as the root, so this constructor only finds the rows after
    // setContentView has run, as initView does before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  public OrgInfoActivity_ViewBinding(final OrgInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout. The text names the field and
    // method for that error message.
    view = Utils.findRequiredView(source, R.id.si_org_qc, "field 'siOrgQc' and method 'onViewClicked'");
    target.siOrgQc = Utils.castView(view, R.id.si_org_qc, "field 'siOrgQc'", SettingItem.class);
    siOrgQcClick = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been
    // handled. AntiShake in onViewClicked adds a second check on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_pic, "field 'siOrgPic' and method 'onViewClicked'");
    target.siOrgPic = Utils.castView(view, R.id.si_org_pic, "field 'siOrgPic'", SettingItem.class);
    siOrgPicClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_name, "field 'siOrgName' and method 'onViewClicked'");
    target.siOrgName = Utils.castView(view, R.id.si_org_name, "field 'siOrgName'", SettingItem.class);
    siOrgNameClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_area, "field 'siOrgArea' and method 'onViewClicked'");
    target.siOrgArea = Utils.castView(view, R.id.si_org_area, "field 'siOrgArea'", SettingItem.class);
    siOrgAreaClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_addr, "field 'siOrgAddr' and method 'onViewClicked'");
    target.siOrgAddr = Utils.castView(view, R.id.si_org_addr, "field 'siOrgAddr'", SettingItem.class);
    siOrgAddrClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // No click listener is set here, so onViewClicked never receives this row. The expiry row
    // below is the same, and its click is wired in initView instead.
    target.siOrgAdminName = Utils.findRequiredViewAsType(source, R.id.si_org_admin_name, "field 'siOrgAdminName'", SettingItem.class);
    view = Utils.findRequiredView(source, R.id.si_org_phone, "field 'siOrgPhone' and method 'onViewClicked'");
    target.siOrgPhone = Utils.castView(view, R.id.si_org_phone, "field 'siOrgPhone'", SettingItem.class);
    siOrgPhoneClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_org_email, "field 'siOrgEmail' and method 'onViewClicked'");
    target.siOrgEmail = Utils.castView(view, R.id.si_org_email, "field 'siOrgEmail'", SettingItem.class);
    siOrgEmailClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.siOrgExpireDate = Utils.findRequiredViewAsType(source, R.id.si_org_expire_date, "field 'siOrgExpireDate'", SettingItem.class);
    view = Utils.findRequiredView(source, R.id.tv_exit_org, "field 'mTvExitOrg' and method 'onViewClicked'");
    target.mTvExitOrg = Utils.castView(view, R.id.tv_exit_org, "field 'mTvExitOrg'", TextView.class);
    mTvExitOrgClick = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OrgInfoActivity target = this.target;
    // A second unbind throws instead of silently succeeding, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so this binding no longer holds the activity even while its
    // fields are being reset.
    this.target = null;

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

    // Each listener's anonymous class captures the target. Removing it stops the views from
    // keeping the activity reachable.
    siOrgQcClick.setOnClickListener(null);
    siOrgQcClick = null;
    siOrgPicClick.setOnClickListener(null);
    siOrgPicClick = null;
    siOrgNameClick.setOnClickListener(null);
    siOrgNameClick = null;
    siOrgAreaClick.setOnClickListener(null);
    siOrgAreaClick = null;
    siOrgAddrClick.setOnClickListener(null);
    siOrgAddrClick = null;
    siOrgPhoneClick.setOnClickListener(null);
    siOrgPhoneClick = null;
    siOrgEmailClick.setOnClickListener(null);
    siOrgEmailClick = null;
    mTvExitOrgClick.setOnClickListener(null);
    mTvExitOrgClick = null;
  }
}
