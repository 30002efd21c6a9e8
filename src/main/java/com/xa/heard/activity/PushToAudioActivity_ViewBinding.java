/*
 * ButterKnife binding for PushToAudioActivity. The constructor assigns seventeen view fields from
 * the source view and attaches click listeners to four views: the two push radio buttons call
 * onViewClicked, and the play-times and play-length rows call onPlayModeClicked. The four
 * clickable views are also kept in this object's own fields, because unbind needs them to detach
 * the listeners after it has nulled the activity's fields. unbind may run once; a second call
 * throws.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.NetTipView;
import com.xa.heard.widget.TitleBar;
import com.xa.heard.widget.scrollview.StickyScrollView;
import com.xa.heard.widget.speaker.PlayModeChooseView;
import com.xa.heard.widget.speaker.PlayTimeChooseView;
import com.xa.heard.widget.speaker.PlayVolumChooseView;
import com.xa.heard.widget.speaker.SpeakerSelectView;

public class PushToAudioActivity_ViewBinding implements Unbinder {
  private PushToAudioActivity target;

  /**
   * Each of these four fields holds one clickable view until unbind removes its listener.
   */
  private View view2131363538;

  private View view2131363539;

  private View view2131363618;

  private View view2131363155;

  @UiThread
  public PushToAudioActivity_ViewBinding(PushToAudioActivity target) {
    // It uses the window's decor view, so it must run after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PushToAudioActivity_ViewBinding(final PushToAudioActivity target, View source) {
    this.target = target;

    target.resRecycler = Utils.findRequiredViewAsType(source, R.id.rc_res_list, "field 'resRecycler'", RecyclerView.class);
    target.playOrderChooser = Utils.findRequiredViewAsType(source, R.id.play_order_chooser, "field 'playOrderChooser'", PlayModeChooseView.class);
    target.tvPlayTimes = Utils.findRequiredViewAsType(source, R.id.tvPlayTimes, "field 'tvPlayTimes'", TextView.class);
    target.rgPush = Utils.findRequiredViewAsType(source, R.id.rg_push, "field 'rgPush'", RadioGroup.class);
    View view;
    // The view is fetched as a plain View for the listener and cast separately for the field. The
    // description names both the field and the method for the error raised if the id is missing or
    // the type is wrong.
    view = Utils.findRequiredView(source, R.id.rb_push_imme, "field 'rbPushImme' and method 'onViewClicked'");
    target.rbPushImme = Utils.castView(view, R.id.rb_push_imme, "field 'rbPushImme'", RadioButton.class);
    view2131363538 = view;
    // DebouncingOnClickListener filters rapid repeat clicks before calling doClick, which passes
    // the clicked view on to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rb_push_timing, "field 'rbPushTiming' and method 'onViewClicked'");
    target.rbPushTiming = Utils.castView(view, R.id.rb_push_timing, "field 'rbPushTiming'", RadioButton.class);
    view2131363539 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAlreadyAdded = Utils.findRequiredViewAsType(source, R.id.tv_already_added, "field 'tvAlreadyAdded'", TextView.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // This id is resolved from the com.lxj.xpopup R class rather than the app's own, so the
    // layout's scroll view must carry that library id.
    target.scrollView = Utils.findRequiredViewAsType(source, com.lxj.xpopup.R.id.scrollView, "field 'scrollView'", StickyScrollView.class);
    target.tvPlayTimeLong = Utils.findRequiredViewAsType(source, R.id.tvPlayTimeLong, "field 'tvPlayTimeLong'", TextView.class);
    target.llTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'llTop'", LinearLayout.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.llContent, "field 'llContent'", LinearLayout.class);
    target.llRes = Utils.findRequiredViewAsType(source, R.id.ll_res, "field 'llRes'", LinearLayout.class);
    target.speakerSelector = Utils.findRequiredViewAsType(source, R.id.speaker_selector, "field 'speakerSelector'", SpeakerSelectView.class);
    target.playTimeChooser = Utils.findRequiredViewAsType(source, R.id.play_time_chooser, "field 'playTimeChooser'", PlayTimeChooseView.class);
    target.playVolumeView = Utils.findRequiredViewAsType(source, R.id.play_volume_view, "field 'playVolumeView'", PlayVolumChooseView.class);
    target.netTipView = Utils.findRequiredViewAsType(source, R.id.netTipView, "field 'netTipView'", NetTipView.class);
    // The play-times and play-length rows share onPlayModeClicked; the handler tells them apart by the view
    // passed in.
    view = Utils.findRequiredView(source, R.id.llPlayTimes, "method 'onPlayModeClicked'");
    view2131363618 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayModeClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPlayTimeLong, "method 'onPlayModeClicked'");
    view2131363155 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayModeClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PushToAudioActivity target = this.target;
    // target is cleared first, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.resRecycler = null;
    target.playOrderChooser = null;
    target.tvPlayTimes = null;
    target.rgPush = null;
    target.rbPushImme = null;
    target.rbPushTiming = null;
    target.tvAlreadyAdded = null;
    target.mTitleBar = null;
    target.scrollView = null;
    target.tvPlayTimeLong = null;
    target.llTop = null;
    target.llContent = null;
    target.llRes = null;
    target.speakerSelector = null;
    target.playTimeChooser = null;
    target.playVolumeView = null;
    target.netTipView = null;

    // Listeners are detached before the references are dropped, so these views no longer call into
    // the activity after unbind.
    view2131363538.setOnClickListener(null);
    view2131363538 = null;
    view2131363539.setOnClickListener(null);
    view2131363539 = null;
    view2131363618.setOnClickListener(null);
    view2131363618 = null;
    view2131363155.setOnClickListener(null);
    view2131363155 = null;
  }
}
