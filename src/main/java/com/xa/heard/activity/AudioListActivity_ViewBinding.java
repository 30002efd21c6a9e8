/*
 * Connects AudioListActivity to its layout: it fills the tab layout, pager and filter-chip
 * FlowLayout fields from the view tree, and sends clicks on the filter button to onViewClicked
 * through a debouncing listener. unbind clears those fields and detaches the listener, and a
 * second unbind throws.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.xa.heard.R;
import com.xa.heard.widget.FlowLayout;

public class AudioListActivity_ViewBinding implements Unbinder {
  private AudioListActivity target;

  private View view7f0a0a76;

  public AudioListActivity_ViewBinding(AudioListActivity target) {
    // Looks the views up in the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AudioListActivity_ViewBinding(final AudioListActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type.
    target.mIdTlTabs = Utils.findRequiredViewAsType(source, R.id.id_tl_tabs, "field 'mIdTlTabs'", TabLayout.class);
    target.mIdVpContainer = Utils.findRequiredViewAsType(source, R.id.id_vp_container, "field 'mIdVpContainer'", ViewPager.class);
    target.mFlFilterName = Utils.findRequiredViewAsType(source, R.id.fl_filter_name, "field 'mFlFilterName'", FlowLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_filter, "method 'onViewClicked'");
    // Kept so unbind can detach the click listener later.
    view7f0a0a76 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AudioListActivity target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIdTlTabs = null;
    target.mIdVpContainer = null;
    target.mFlFilterName = null;

    view7f0a0a76.setOnClickListener(null);
    view7f0a0a76 = null;
  }
}
