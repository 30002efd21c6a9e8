/*
 * Connects AiPushingActivity's annotated fields and its click method to views in a layout. The
 * constructor looks up each view and installs a click listener, and unbind() undoes both exactly
 * once.
 */
package com.xa.heard.abandoned;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class AiPushingActivity_ViewBinding implements Unbinder {
  private AiPushingActivity target;

  private View viewClickable;

  public AiPushingActivity_ViewBinding(AiPushingActivity target) {
    // Uses the window's decor view as the root, so the activity's content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  public AiPushingActivity_ViewBinding(final AiPushingActivity target, View source) {
    this.target = target;

    View view;
    target.mTvGettingTips = Utils.findRequiredViewAsType(source, 2131364480, "field 'mTvGettingTips'", TextView.class);
    target.mIvGettingImg = Utils.findRequiredViewAsType(source, 2131362912, "field 'mIvGettingImg'", ImageView.class);
    target.mRcPushGetting = Utils.findRequiredViewAsType(source, R.id.rc_push_getting, "field 'mRcPushGetting'", RecyclerView.class);
    view = Utils.findRequiredView(source, 2131362051, "method 'onViewClicked'");
    viewClickable = view;
    // Forwards taps on this view to the activity's onViewClicked().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    AiPushingActivity target = this.target;
    // A second unbind() throws, because target is cleared on the first call. The listener is
    // detached so the view stops holding the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvGettingTips = null;
    target.mIvGettingImg = null;
    target.mRcPushGetting = null;

    viewClickable.setOnClickListener(null);
    viewClickable = null;
  }
}
