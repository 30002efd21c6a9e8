/*
 * Binds two clickable layouts of DeviceAddActivity and sends both of their clicks to its
 * onViewClicked. The constructor looks up each view, stores it in a target field and attaches a
 * click listener. unbind() later undoes all of this, and it may run only once.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class DeviceAddActivity_ViewBinding implements Unbinder {
  private DeviceAddActivity target;

  /**
   * Held here so that unbind() can detach the listener after the target's fields have been
   * cleared.
   */
  private View deviceSchoolView;

  private View deviceFamilyView;

  public DeviceAddActivity_ViewBinding(DeviceAddActivity target) {
    // Uses the window's decor view as the root, so both ids are searched across the whole activity
    // window.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceAddActivity_ViewBinding(final DeviceAddActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and the message names the field and the
    // method given in this text.
    view = Utils.findRequiredView(source, R.id.ll_device_school, "field 'mLlDeviceSchool' and method 'onViewClicked'");
    target.mLlDeviceSchool = Utils.castView(view, R.id.ll_device_school, "field 'mLlDeviceSchool'", LinearLayout.class);
    deviceSchoolView = view;
    // A debouncing listener suppresses rapid repeat clicks. Both layouts call the same
    // onViewClicked, so the target has to tell them apart by the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_device_family, "field 'mLlDeviceFamily' and method 'onViewClicked'");
    target.mLlDeviceFamily = Utils.castView(view, R.id.ll_device_family, "field 'mLlDeviceFamily'", LinearLayout.class);
    deviceFamilyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    DeviceAddActivity target = this.target;
    // Clearing target before anything else makes a second unbind() call fail here instead of
    // touching nulled state.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlDeviceSchool = null;
    target.mLlDeviceFamily = null;

    // Setting a null listener drops the anonymous listener, which holds a reference to the target
    // activity.
    deviceSchoolView.setOnClickListener(null);
    deviceSchoolView = null;
    deviceFamilyView.setOnClickListener(null);
    deviceFamilyView = null;
  }
}
