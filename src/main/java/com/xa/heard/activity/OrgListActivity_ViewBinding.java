/*
 * Binds OrgListActivity's search field and result list, and routes clicks on the search icon to
 * onViewClicked through a debouncing listener; unbind clears these fields and the listener, and
 * throws if called a second time.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class OrgListActivity_ViewBinding implements Unbinder {
  private OrgListActivity target;

  /**
   * Kept so unbind can remove the search icon's click listener.
   */
  private View view7f0b01a6;

  public OrgListActivity_ViewBinding(OrgListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OrgListActivity_ViewBinding(final OrgListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.et_serach, "field 'mEtSearch'");
    target.mEtSearch = Utils.castView(view, R.id.et_serach, "field 'mEtSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.rc_join_org, "field 'mRcJoinOrg'");
    target.mRcJoinOrg = Utils.castView(view, R.id.rc_join_org, "field 'mRcJoinOrg'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_org, "method 'onViewClicked'");
    view7f0b01a6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because onViewClicked takes no arguments.
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    OrgListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSearch = null;
    target.mRcJoinOrg = null;

    view7f0b01a6.setOnClickListener(null);
    view7f0b01a6 = null;
  }
}
