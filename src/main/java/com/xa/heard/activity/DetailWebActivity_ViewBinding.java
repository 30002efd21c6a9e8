/*
 * The four click views are stored in clickViews in the order of ids, each with its own listener
 * that calls onViewClicked. mLlCollection is cast from that array rather than looked up a second
 * time. unbind removes the listeners as well as nulling the fields.
 */
package com.xa.heard.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

/**
 * Binds DetailWebActivity's web view, containers and title bar (its @BindView fields) and routes the
 * bottom bar's clicks (push, collect, share, deliver) to onViewClicked (its @OnClick).
 */
public class DetailWebActivity_ViewBinding implements Unbinder {
  private DetailWebActivity target;

  private final View[] clickViews = new View[4];

  public DetailWebActivity_ViewBinding(DetailWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DetailWebActivity_ViewBinding(final DetailWebActivity target, View source) {
    this.target = target;

    target.mWbAudioDetail = Utils.findRequiredViewAsType(source, R.id.wb_audio_detail, "field 'mWbAudioDetail'", BridgeWebView.class);
    target.mRlWebView = Utils.findRequiredViewAsType(source, R.id.rl_web_view, "field 'mRlWebView'", RelativeLayout.class);
    target.mLlBottomWeb = Utils.findRequiredViewAsType(source, R.id.ll_bottom_web, "field 'mLlBottomWeb'", LinearLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    // Index 1 must stay ll_collection, because mLlCollection is read from clickViews[1] below.
    int[] ids = {R.id.ll_pushToClient, R.id.ll_collection, R.id.ll_share, R.id.ll_deliver_speech};
    for (int i = 0; i < ids.length; i++) {
      View view = Utils.findRequiredView(source, ids[i], "method 'onViewClicked'");
      clickViews[i] = view;
      // ButterKnife's debouncing listener drops a click that arrives before the main thread has
      // come back round after the last one, so a quick double tap reaches onViewClicked once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClicked(p0);
        }
      });
    }
    target.mLlCollection = Utils.castView(clickViews[1], R.id.ll_collection, "field 'mLlCollection'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DetailWebActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWbAudioDetail = null;
    target.mRlWebView = null;
    target.mLlBottomWeb = null;
    target.mLlCollection = null;
    target.mTitleBar = null;
    // Each click view loses its listener, which holds target, and its array slot is emptied.
    for (int i = 0; i < clickViews.length; i++) {
      clickViews[i].setOnClickListener(null);
      clickViews[i] = null;
    }
  }
}
