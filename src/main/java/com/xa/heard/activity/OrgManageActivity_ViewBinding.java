/*
 * Wires OrgManageActivity's @BindView fields and its onViewClicked handler to the inflated layout,
 * and undoes that wiring in unbind. The constructor looks up each view by resource id, casting it
 * where a field is typed. For the seven clickable views it installs a DebouncingOnClickListener
 * that forwards to onViewClicked. Those seven views are also kept in fields so unbind can remove
 * their listeners. unbind nulls every field and the target, so a second call throws.
 */
package com.xa.heard.activity;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class OrgManageActivity_ViewBinding<T extends OrgManageActivity> implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind; a null target marks the binding as already
   * cleared.
   */
  protected T target;

  /**
   * Each of these seven fields holds one clickable view only so unbind can clear its listener.
   */
  private View view2131298306;

  private View view2131296890;

  private View view2131297581;

  private View view2131297587;

  private View view2131297881;

  private View view2131296870;

  private View view2131298087;

  @UiThread
  public OrgManageActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has another
    // type, so a layout mismatch fails at bind time rather than later.
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.container, "field 'mLlContainer'", LinearLayout.class);
    target.mRcOrgList = Utils.findRequiredViewAsType(source, R.id.rc_org_list, "field 'mRcOrgList'", RecyclerView.class);
    target.mImgTopBac = Utils.findRequiredViewAsType(source, R.id.img_top_bac, "field 'mImgTopBac'", ImageView.class);
    // A view that is both a field and a click target is looked up once and then cast, so the same
    // View feeds the field, the stored reference and the listener.
    view = Utils.findRequiredView(source, R.id.tv_total_member, "field 'mTvTotalMember' and method 'onViewClicked'");
    target.mTvTotalMember = Utils.castView(view, R.id.tv_total_member, "field 'mTvTotalMember'", TextView.class);
    view2131298306 = view;
    // DebouncingOnClickListener drops a click that follows another too quickly, so a double tap on
    // tv_add_org cannot open two dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mIdTlTabs = Utils.findRequiredViewAsType(source, R.id.id_tl_tabs, "field 'mIdTlTabs'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.img_school, "field 'mImgSchool' and method 'onViewClicked'");
    target.mImgSchool = Utils.castView(view, R.id.img_school, "field 'mImgSchool'", ImageView.class);
    view2131296890 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mTvSchool = Utils.findRequiredViewAsType(source, R.id.tv_school, "field 'mTvSchool'", TextView.class);
    target.mRlTopicBac = Utils.findRequiredViewAsType(source, R.id.rl_topic_bac, "field 'mRlTopicBac'", RelativeLayout.class);
    target.mOrgManager = Utils.findRequiredViewAsType(source, R.id.org_manager, "field 'mOrgManager'", TextView.class);
    target.mTvMember = Utils.findRequiredViewAsType(source, R.id.tv_member, "field 'mTvMember'", TextView.class);
    target.mExpired = Utils.findRequiredViewAsType(source, R.id.ll_school_manage_expired, "field 'mExpired'", LinearLayout.class);
    target.mExpiredInfo = Utils.findRequiredViewAsType(source, R.id.tv_school_manage_expire_info, "field 'mExpiredInfo'", TextView.class);
    target.mExpiredBtn = Utils.findRequiredViewAsType(source, R.id.tv_school_manage_expire_detail, "field 'mExpiredBtn'", TextView.class);
    // These five views have no field on the activity; they are looked up only to attach the click
    // handler.
    view = Utils.findRequiredView(source, R.id.si_add_member, "method 'onViewClicked'");
    view2131297581 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.si_audit_msg, "method 'onViewClicked'");
    view2131297587 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_add_org, "method 'onViewClicked'");
    view2131297881 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_back, "method 'onViewClicked'");
    view2131296870 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_org_change, "method 'onViewClicked'");
    view2131298087 = view;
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
    // A second unbind finds target null and throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Drops the activity's references to the views from the layout.
    target.mLlContainer = null;
    target.mRcOrgList = null;
    target.mImgTopBac = null;
    target.mTvTotalMember = null;
    target.mIdTlTabs = null;
    target.mImgSchool = null;
    target.mTvSchool = null;
    target.mRlTopicBac = null;
    target.mOrgManager = null;
    target.mTvMember = null;
    target.mExpired = null;
    target.mExpiredInfo = null;
    target.mExpiredBtn = null;

    // Listeners are removed while the references still exist, because each listener holds the
    // target.
    view2131298306.setOnClickListener(null);
    view2131298306 = null;
    view2131296890.setOnClickListener(null);
    view2131296890 = null;
    view2131297581.setOnClickListener(null);
    view2131297581 = null;
    view2131297587.setOnClickListener(null);
    view2131297587 = null;
    view2131297881.setOnClickListener(null);
    view2131297881 = null;
    view2131296870.setOnClickListener(null);
    view2131296870 = null;
    view2131298087.setOnClickListener(null);
    view2131298087 = null;

    // Cleared last; this is what the null check at the top of unbind tests.
    this.target = null;
  }
}
