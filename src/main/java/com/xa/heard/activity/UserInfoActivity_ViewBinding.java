/*
 * Binds the views of a UserInfoActivity layout to the activity's fields using ButterKnife's
 * Unbinder contract, and sends clicks on five of those views to target.onViewClicked. The
 * constructor finds each view by id in source, casts it to SettingItem, SettingGroup, FrameLayout
 * or Button, and assigns it to the matching field on target. The clickable views are also kept in
 * private fields. unbind undoes all of this exactly once: it clears target's fields, detaches the
 * five listeners and drops target, so a second call throws.
 */
package com.xa.heard.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.menu.SettingGroup;
import com.xa.heard.widget.menu.SettingItem;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
    /**
     * Set by the constructor and nulled at the end of unbind; a null value is how unbind detects
     * that the bindings are already cleared.
     */
    protected T target;

    /**
     * This field and the four below keep the five views that get click listeners, so that unbind
     * can remove those listeners later.
     */
    private View view2131297703;

    private View view2131297588;

    private View view2131297709;

    private View view2131297700;

    private View view2131297707;


    @UiThread
    public UserInfoActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws, with this description in the message, when the id is absent
        // from source, so the layout must contain every id bound here.
        view = Utils.findRequiredView(source, R.id.si_user_icon, "field 'siUserIcon' and method 'onViewClicked'");
        target.siUserIcon = Utils.castView(view, R.id.si_user_icon, "field 'siUserIcon'", SettingItem.class);
        view2131297703 = view;
        // All five listeners forward to the same target.onViewClicked, which has to tell the views
        // apart by the view it receives; the debouncing base class drops rapid repeat clicks.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // siUserName is only looked up and cast, with no listener, so tapping it never reaches
        // onViewClicked.
        target.siUserName = Utils.findRequiredViewAsType(source, R.id.si_user_name, "field 'siUserName'", SettingItem.class);
        view = Utils.findRequiredView(source, R.id.si_bind_phone, "field 'siBindPhone' and method 'onViewClicked'");
        target.siBindPhone = Utils.castView(view, R.id.si_bind_phone, "field 'siBindPhone'", SettingItem.class);
        view2131297588 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.si_user_sex, "field 'siUserSex' and method 'onViewClicked'");
        target.siUserSex = Utils.castView(view, R.id.si_user_sex, "field 'siUserSex'", SettingItem.class);
        view2131297709 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.si_user_birthday, "field 'siUserBirthday' and method 'onViewClicked'");
        target.siUserBirthday = Utils.castView(view, R.id.si_user_birthday, "field 'siUserBirthday'", SettingItem.class);
        view2131297700 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.siOrgInfo = Utils.findRequiredViewAsType(source, R.id.si_user_org_info, "field 'siOrgInfo'", SettingItem.class);
        target.siDepart = Utils.findRequiredViewAsType(source, R.id.si_user_depart, "field 'siDepart'", SettingItem.class);
        target.sgOrgInfo = Utils.findRequiredViewAsType(source, R.id.sg_user_org_info, "field 'sgOrgInfo'", SettingGroup.class);
        target.flBindWx = Utils.findRequiredViewAsType(source, R.id.fl_bind_wx, "field 'flBindWx'", FrameLayout.class);
        target.btBindWx = Utils.findRequiredViewAsType(source, R.id.bt_bind_wx, "field 'btBindWx'", Button.class);
        target.siUserSection = Utils.findRequiredViewAsType(source, R.id.si_user_section, "field 'siUserSection'", SettingItem.class);
        target.siUserSubject = Utils.findRequiredViewAsType(source, R.id.si_user_subject, "field 'siUserSubject'", SettingItem.class);
        target.siUserClass = Utils.findRequiredViewAsType(source, R.id.si_user_class, "field 'siUserClass'", SettingItem.class);
        // The QR item gets a listener but has no field on target, so view2131297707 is the only
        // reference to it kept here.
        view = Utils.findRequiredView(source, R.id.si_user_qr, "method 'onViewClicked'");
        view2131297707 = view;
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
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Clearing these fields lets the views be released even while the activity object is still
        // reachable.
        target.siUserIcon = null;
        target.siUserName = null;
        target.siBindPhone = null;
        target.siUserSex = null;
        target.siUserBirthday = null;
        target.siOrgInfo = null;
        target.siDepart = null;
        target.sgOrgInfo = null;
        target.flBindWx = null;
        target.btBindWx = null;
        target.siUserSection = null;
        target.siUserSubject = null;
        target.siUserClass = null;

        // Removing each listener drops the anonymous listener objects, and each of them captures
        // target.
        view2131297703.setOnClickListener(null);
        view2131297703 = null;
        view2131297588.setOnClickListener(null);
        view2131297588 = null;
        view2131297709.setOnClickListener(null);
        view2131297709 = null;
        view2131297700.setOnClickListener(null);
        view2131297700 = null;
        view2131297707.setOnClickListener(null);
        view2131297707 = null;

        this.target = null;
    }
}
