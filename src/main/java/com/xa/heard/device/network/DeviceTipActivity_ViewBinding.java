/*
 * Finds each @BindView field of DeviceTipActivity by id under a root view and assigns it, then
 * nulls them all on unbind. It is the binder that ButterKnife.bind(this) uses for that activity.
 */
package com.xa.heard.device.network;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class DeviceTipActivity_ViewBinding implements Unbinder {
  private DeviceTipActivity target;

  public DeviceTipActivity_ViewBinding(DeviceTipActivity target) {
    // The one-argument form searches the window's decor view, so the content view must already be
    // set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceTipActivity_ViewBinding(DeviceTipActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted string names the field in that error.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", TitleBar.class);
    target.iconImg = Utils.findRequiredViewAsType(source, R.id.heard_select, "field 'iconImg'", ImageView.class);
    target.nextBtn = Utils.findRequiredViewAsType(source, R.id.wifi_device_next, "field 'nextBtn'", TextView.class);
    target.bgImg = Utils.findRequiredViewAsType(source, R.id.heard_img, "field 'bgImg'", ImageView.class);
    target.info = Utils.findRequiredViewAsType(source, R.id.heard_info, "field 'info'", TextView.class);
    target.mLinearTips = Utils.findRequiredViewAsType(source, R.id.linear_bk_tips1, "field 'mLinearTips'", LinearLayout.class);
    target.mTvTips = Utils.findRequiredViewAsType(source, R.id.tv_bk_tips2, "field 'mTvTips'", TextView.class);
    target.listenBoxHint = Utils.findRequiredViewAsType(source, R.id.img_listen_box_hint, "field 'listenBoxHint'", ImageView.class);
  }

  @Override
  public void unbind() {
    DeviceTipActivity target = this.target;
    // A second unbind throws instead of doing nothing; target is nulled right after the check,
    // which is why a repeat call always reaches it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.iconImg = null;
    target.nextBtn = null;
    target.bgImg = null;
    target.info = null;
    target.mLinearTips = null;
    target.mTvTips = null;
    target.listenBoxHint = null;
  }
}
