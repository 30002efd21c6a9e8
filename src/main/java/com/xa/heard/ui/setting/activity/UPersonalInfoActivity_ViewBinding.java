/*
 * Binds the personal-info activity's views into its fields, routes clicks on six of them to its
 * onViewClick handler, and undoes all of this in unbind. Views looked up with findRequiredView
 * must exist in the layout or binding fails. Views looked up with findOptionalViewAsType are left
 * null when absent, so the activity must null-check siUserName, the organization views, the WeChat
 * frame and the section, subject and class items. Each clickable view is also kept in a field of
 * its own so unbind can detach its listener, and unbind may run only once per binding.
 */
package com.xa.heard.ui.setting.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.menu.SettingGroup;
import com.xa.heard.widget.menu.SettingItem;

public final class UPersonalInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses that null to reject a second call.
   */
  private UPersonalInfoActivity target;

  /**
   * Kept only so unbind can remove the click listener; it is the same view object stored in the
   * target's siUserSex.
   */
  private View viewUserSex;

  private View viewUserIcon;

  private View viewBindPhone;

  private View viewUserBirthday;

  private View viewBtBindWx;

  private View viewUserQR;

  /**
   * Binds against the window's decor view, so every id is searched in the whole activity layout;
   * the activity's content view must already be set.
   */
  public UPersonalInfoActivity_ViewBinding(UPersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UPersonalInfoActivity_ViewBinding(final UPersonalInfoActivity target, View source) {
    this.target = target;

    View view;
    // The description string is what the binding error names if the id is missing or the view has
    // the wrong type.
    view = Utils.findRequiredView(source, R.id.si_user_sex, "method 'onViewClick'");
    target.siUserSex = Utils.castView(view, R.id.si_user_sex, "field 'siUserSex'", SettingItem.class);
    viewUserSex = view;
    // The debouncing listener drops a click that arrives right after another handled one, so a
    // double tap starts only one flow; all six clickable views share onViewClick, which tells them
    // apart by the view passed in.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_user_icon, "method 'onViewClick'");
    target.siUserIcon = Utils.castView(view, R.id.si_user_icon, "field 'siUserIcon'", SettingItem.class);
    viewUserIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // Optional: stays null when the layout has no such id, and gets no click listener.
    target.siUserName = Utils.findOptionalViewAsType(source, R.id.si_user_name, "field 'siUserName'", SettingItem.class);
    view = Utils.findRequiredView(source, R.id.si_bind_phone, "method 'onViewClick'");
    target.siBindPhone = Utils.castView(view, R.id.si_bind_phone, "field 'siBindPhone'", SettingItem.class);
    viewBindPhone = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_user_birthday, "method 'onViewClick'");
    target.siUserBirthday = Utils.castView(view, R.id.si_user_birthday, "field 'siUserBirthday'", SettingItem.class);
    viewUserBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.siOrgInfo = Utils.findOptionalViewAsType(source, R.id.si_org_info, "field 'siOrgInfo'", SettingItem.class);
    target.siDepart = Utils.findOptionalViewAsType(source, R.id.si_depart, "field 'siDepart'", SettingItem.class);
    target.sgOrgInfo = Utils.findOptionalViewAsType(source, R.id.sg_org_info, "field 'sgOrgInfo'", SettingGroup.class);
    target.flBindWx = Utils.findOptionalViewAsType(source, R.id.fl_bind_wx, "field 'flBindWx'", FrameLayout.class);
    // Required even though its container flBindWx is optional, so any layout used here must
    // include the bind button.
    view = Utils.findRequiredView(source, R.id.bt_bind_wx, "method 'onViewClick'");
    target.btBindWx = Utils.castView(view, R.id.bt_bind_wx, "field 'btBindWx'", Button.class);
    viewBtBindWx = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_user_qr, "method 'onViewClick'");
    target.siUserQR = Utils.castView(view, R.id.si_user_qr, "field 'siUserQR'", SettingItem.class);
    viewUserQR = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.siUserSection = Utils.findOptionalViewAsType(source, R.id.si_user_section, "field 'siUserSection'", SettingItem.class);
    target.siUserSubject = Utils.findOptionalViewAsType(source, R.id.si_user_subject, "field 'siUserSubject'", SettingItem.class);
    target.siUserClass = Utils.findOptionalViewAsType(source, R.id.si_user_class, "field 'siUserClass'", SettingItem.class);
  }

  @Override
  public void unbind() {
    // Copies and clears the target first; a repeated call then finds null and throws instead of
    // clearing twice.
    UPersonalInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.siUserSex = null;
    target.siUserIcon = null;
    target.siUserName = null;
    target.siBindPhone = null;
    target.siUserBirthday = null;
    target.siOrgInfo = null;
    target.siDepart = null;
    target.sgOrgInfo = null;
    target.flBindWx = null;
    target.btBindWx = null;
    target.siUserQR = null;
    target.siUserSection = null;
    target.siUserSubject = null;
    target.siUserClass = null;

    // Removing each listener drops its reference to the activity, so a click after unbind no
    // longer reaches onViewClick.
    viewUserSex.setOnClickListener(null);
    viewUserSex = null;
    viewUserIcon.setOnClickListener(null);
    viewUserIcon = null;
    viewBindPhone.setOnClickListener(null);
    viewBindPhone = null;
    viewUserBirthday.setOnClickListener(null);
    viewUserBirthday = null;
    viewBtBindWx.setOnClickListener(null);
    viewBtBindWx = null;
    viewUserQR.setOnClickListener(null);
    viewUserQR = null;
  }
}
