/*
 * ButterKnife binding for OrgQcrActivity: the constructor looks up each required view in the
 * source view and assigns it to the activity's matching field, and unbind sets those fields back
 * to null. The single-argument constructor uses the window's decor view as the source.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class OrgQcrActivity_ViewBinding implements Unbinder {
  private OrgQcrActivity target;

  @UiThread
  public OrgQcrActivity_ViewBinding(OrgQcrActivity target) {
    // It searches the whole window, so it must be called after setContentView has filled it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrgQcrActivity_ViewBinding(OrgQcrActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source or the view is not of the
    // given class. The quoted text names the field in that error.
    target.mIvOrgIcon = Utils.findRequiredViewAsType(source, R.id.mIvOrgIcon, "field 'mIvOrgIcon'", ImageView.class);
    target.mTvOrgName = Utils.findRequiredViewAsType(source, R.id.mTvOrgName, "field 'mTvOrgName'", TextView.class);
    target.mTvOrgAddress = Utils.findRequiredViewAsType(source, R.id.mTvOrgAddress, "field 'mTvOrgAddress'", TextView.class);
    target.etInputPhone = Utils.findRequiredViewAsType(source, R.id.etInputPhone, "field 'etInputPhone'", EditText.class);
    target.mIvQcr = Utils.findRequiredViewAsType(source, R.id.mIvQcr, "field 'mIvQcr'", ImageView.class);
    target.mTvExpiresTips = Utils.findRequiredViewAsType(source, R.id.mTvExpiresTips, "field 'mTvExpiresTips'", TextView.class);
    target.mTvQcrTips = Utils.findRequiredViewAsType(source, R.id.mTvQcrTips, "field 'mTvQcrTips'", TextView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.mCardView, "field 'mCardView'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrgQcrActivity target = this.target;
    // target is cleared before the fields, so a second unbind fails here instead of repeating the
    // work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvOrgIcon = null;
    target.mTvOrgName = null;
    target.mTvOrgAddress = null;
    target.etInputPhone = null;
    target.mIvQcr = null;
    target.mTvExpiresTips = null;
    target.mTvQcrTips = null;
    target.mCardView = null;
  }
}
