/*
 * Wires an AudioPlayActivity to the views found under a root view. It looks up each required view
 * by id, stores typed references in the activity's fields, and attaches debounced click listeners
 * that all forward to the activity's single onViewClicked handler. The constructor must run after
 * the layout is in place, because every lookup is required and fails if its id is absent. The View
 * fields keep the clickable views so unbind can detach their listeners. unbind may run only once,
 * and after it the activity's bound fields are null.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.warkiz.widget.IndicatorSeekBar;
import com.xa.heard.R;

public class AudioPlayActivity_ViewBinding implements Unbinder {
  /**
   * The activity being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private AudioPlayActivity target;

  /**
   * Clickable views kept so unbind can remove their listeners. ivAudioPlayView and
   * llCollectionView are also stored in activity fields; the other ten are held only here.
   */
  private View ivAudioPlayView;
  private View llCollectionView;
  private View llOntimeView;
  private View llAddView;
  private View ivBackView;
  private View llPreviousView;
  private View llPlayListView;
  private View llSummaryView;
  private View llCommentView;
  private View flShareView;
  private View llPushView;
  private View llMoreView;

  /**
   * Binds against the window's decor view, so ids anywhere in the activity's content can be found.
   * Call it only after the content view has been set, or the required lookups fail.
   */
  public AudioPlayActivity_ViewBinding(AudioPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Overload for an explicit root view. target is final because each anonymous listener captures
   * it and calls onViewClicked on it.
   */
  public AudioPlayActivity_ViewBinding(final AudioPlayActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class. The quoted
    // text names the field in that error message.
    target.mIvPlayImg = Utils.findRequiredViewAsType(source, R.id.iv_play_img, "field 'mIvPlayImg'", ImageView.class);
    target.mIvSmall = Utils.findRequiredViewAsType(source, R.id.iv_small, "field 'mIvSmall'", ImageView.class);
    target.mTvAudioName = Utils.findRequiredViewAsType(source, R.id.tv_audio_name, "field 'mTvAudioName'", TextView.class);
    target.mTvPlayStatus = Utils.findRequiredViewAsType(source, R.id.tv_play_status, "field 'mTvPlayStatus'", TextView.class);
    target.mTvPlayMode = Utils.findRequiredViewAsType(source, R.id.tv_play_mode, "field 'mTvPlayMode'", TextView.class);
    target.mTvPlayTime = Utils.findRequiredViewAsType(source, R.id.tv_play_time, "field 'mTvPlayTime'", TextView.class);
    target.mTvTotalTime = Utils.findRequiredViewAsType(source, R.id.tv_total_time, "field 'mTvTotalTime'", TextView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.isb_play_time, "field 'mSeekBar'", IndicatorSeekBar.class);
    View view;
    // Looked up once as a plain View so that the same instance can be cast into the field and also
    // given a listener.
    view = Utils.findRequiredView(source, R.id.iv_audio_play, "field 'mIvAudioPlay' and method 'onViewClicked'");
    target.mIvAudioPlay = Utils.castView(view, R.id.iv_audio_play, "field 'mIvAudioPlay'", ImageView.class);
    ivAudioPlayView = view;
    // Debounced listener that passes the clicked view to onViewClicked. Every clickable view here
    // uses the same handler, so it must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvPlayMode = Utils.findRequiredViewAsType(source, R.id.iv_play_mode, "field 'mIvPlayMode'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_collection, "field 'mLlCollection' and method 'onViewClicked'");
    target.mLlCollection = Utils.castView(view, R.id.ll_collection, "field 'mLlCollection'", LinearLayout.class);
    llCollectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'cardView'", CardView.class);
    target.mTvCommentsNum = Utils.findRequiredViewAsType(source, R.id.tv_comments_num, "field 'mTvCommentsNum'", TextView.class);
    target.mTvOntime = Utils.findRequiredViewAsType(source, R.id.tv_ontime, "field 'mTvOntime'", TextView.class);
    target.tvSmallTitle = Utils.findRequiredViewAsType(source, R.id.tv_small_title, "field 'tvSmallTitle'", TextView.class);
    target.tvSmallPlayTimes = Utils.findRequiredViewAsType(source, R.id.tv_small_play_times, "field 'tvSmallPlayTimes'", TextView.class);
    target.flWatchChannel = Utils.findRequiredViewAsType(source, R.id.fl_watch_channel, "field 'flWatchChannel'", FrameLayout.class);
    // From here on the views get a click listener but no activity field, so the description names
    // only the method.
    view = Utils.findRequiredView(source, R.id.ll_ontime, "method 'onViewClicked'");
    llOntimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_add, "method 'onViewClicked'");
    llAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_previous, "method 'onViewClicked'");
    llPreviousView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_play_list, "method 'onViewClicked'");
    llPlayListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_summary, "method 'onViewClicked'");
    llSummaryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_comment, "method 'onViewClicked'");
    llCommentView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.fl_share, "method 'onViewClicked'");
    flShareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_push, "method 'onViewClicked'");
    llPushView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_more, "method 'onViewClicked'");
    llMoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    AudioPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the views are released, so any later call fails fast at the check above.
    this.target = null;

    // Fields are nulled on the activity itself, so code that runs there after unbind must not use
    // them.
    target.mIvPlayImg = null;
    target.mIvSmall = null;
    target.mTvAudioName = null;
    target.mTvPlayStatus = null;
    target.mTvPlayMode = null;
    target.mTvPlayTime = null;
    target.mTvTotalTime = null;
    target.mSeekBar = null;
    target.mIvAudioPlay = null;
    target.mIvPlayMode = null;
    target.mLlCollection = null;
    target.cardView = null;
    target.mTvCommentsNum = null;
    target.mTvOntime = null;
    target.tvSmallTitle = null;
    target.tvSmallPlayTimes = null;
    target.flWatchChannel = null;

    // Removing each listener also drops that listener's captured reference to the activity.
    ivAudioPlayView.setOnClickListener(null);
    ivAudioPlayView = null;
    llCollectionView.setOnClickListener(null);
    llCollectionView = null;
    llOntimeView.setOnClickListener(null);
    llOntimeView = null;
    llAddView.setOnClickListener(null);
    llAddView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    llPreviousView.setOnClickListener(null);
    llPreviousView = null;
    llPlayListView.setOnClickListener(null);
    llPlayListView = null;
    llSummaryView.setOnClickListener(null);
    llSummaryView = null;
    llCommentView.setOnClickListener(null);
    llCommentView = null;
    flShareView.setOnClickListener(null);
    flShareView = null;
    llPushView.setOnClickListener(null);
    llPushView = null;
    llMoreView.setOnClickListener(null);
    llMoreView = null;
  }
}
