/*
 * Connects AudioSearchActivity to its layout: it fills ten view fields, namely the search box, a
 * TagFlowLayout, three RecyclerViews for default data, audio results and series results, the
 * hot-search and result containers, the search bar and two count labels. Two clickable views,
 * iv_search_org and object_reset, both call onViewClicked with the clicked view, so the activity
 * must tell them apart by id. unbind nulls the fields, detaches both listeners, and throws if
 * called again.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.zhy.view.flowlayout.TagFlowLayout;

public class AudioSearchActivity_ViewBinding implements Unbinder {
  private AudioSearchActivity target;

  /**
   * Clickable views kept only so unbind can remove their listeners.
   */
  private View view7f0a04b9;

  private View view7f0a03f8;

  public AudioSearchActivity_ViewBinding(AudioSearchActivity target) {
    // Looks the views up in the window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public AudioSearchActivity_ViewBinding(final AudioSearchActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is absent or the view is of another type, so a layout change
    // fails on bind rather than later.
    target.mEtSerach = Utils.findRequiredViewAsType(source, R.id.et_serach, "field 'mEtSerach'", EditText.class);
    target.mTagFlow = Utils.findRequiredViewAsType(source, R.id.tag_flow, "field 'mTagFlow'", TagFlowLayout.class);
    target.mRcDefaultData = Utils.findRequiredViewAsType(source, R.id.rc_default_data, "field 'mRcDefaultData'", RecyclerView.class);
    target.mRcAudioList = Utils.findRequiredViewAsType(source, R.id.rc_audio_list, "field 'mRcAudioList'", RecyclerView.class);
    target.mLlHotSearch = Utils.findRequiredViewAsType(source, R.id.ll_hot_search, "field 'mLlHotSearch'", LinearLayout.class);
    target.mLlSearchResult = Utils.findRequiredViewAsType(source, R.id.ll_search_result, "field 'mLlSearchResult'", LinearLayout.class);
    target.mRlSearch = Utils.findRequiredViewAsType(source, R.id.rl_search, "field 'mRlSearch'", RelativeLayout.class);
    target.mTvSearchCount = Utils.findRequiredViewAsType(source, R.id.tv_search_count, "field 'mTvSearchCount'", TextView.class);
    target.mRcSeriesList = Utils.findRequiredViewAsType(source, R.id.rc_series_list, "field 'mRcSeriesList'", RecyclerView.class);
    target.mTvSearchSeriesCount = Utils.findRequiredViewAsType(source, R.id.tv_search_series_count, "field 'mTvSearchSeriesCount'", TextView.class);
    // Both clickable views share one handler, and the debouncing listener drops taps that arrive
    // too quickly one after another.
    view = Utils.findRequiredView(source, R.id.iv_search_org, "method 'onViewClicked'");
    view7f0a04b9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view, from which the activity reads which of the two was pressed.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.object_reset, "method 'onViewClicked'");
    view7f0a03f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AudioSearchActivity target = this.target;
    // Fails if the bindings were already cleared by an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the activity from holding its views after unbinding.
    target.mEtSerach = null;
    target.mTagFlow = null;
    target.mRcDefaultData = null;
    target.mRcAudioList = null;
    target.mLlHotSearch = null;
    target.mLlSearchResult = null;
    target.mRlSearch = null;
    target.mTvSearchCount = null;
    target.mRcSeriesList = null;
    target.mTvSearchSeriesCount = null;

    // The stored views are detached from their listeners and then dropped.
    view7f0a04b9.setOnClickListener(null);
    view7f0a04b9 = null;
    view7f0a03f8.setOnClickListener(null);
    view7f0a03f8 = null;
  }
}
