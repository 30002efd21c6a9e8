/*
 * Binds the AiPushingActivity view fields to their views in the given root and wires the loading
 * image's click to onViewClicked. The constructor fills the four fields and keeps the clicked
 * view, so unbind can remove its listener. unbind clears the fields and the listener and then
 * drops the target, so a second call throws.
 */
package com.xa.heard.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class AiPushingActivity_ViewBinding<T extends AiPushingActivity> implements Unbinder {
  protected T target;

  private View view2131296436;

  @UiThread
  public AiPushingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mTvGettingTips = Utils.findRequiredViewAsType(source, R.id.tv_getting_tips, "field 'mTvGettingTips'", TextView.class);
    target.mIvGettingImg = Utils.findRequiredViewAsType(source, R.id.iv_getting_img, "field 'mIvGettingImg'", ImageView.class);
    target.mRcPushGetting = Utils.findRequiredViewAsType(source, R.id.rc_push_getting, "field 'mRcPushGetting'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.srfl, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_getting_img, "method 'onViewClicked'");
    view2131296436 = view;
    // The debouncing listener drops rapid repeat clicks before calling onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvGettingTips = null;
    target.mIvGettingImg = null;
    target.mRcPushGetting = null;
    target.mSwipeRefreshLayout = null;

    view2131296436.setOnClickListener(null);
    view2131296436 = null;

    this.target = null;
  }
}
