/*
 * Looks up the activity's four bound views by id, checks their types and assigns them to its
 * fields, and clears those fields again on unbind.
 */
package com.xa.heard.activity.olympic;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.xa.heard.R;
import com.xa.heard.widget.TitleBar;

public class OlympicWebActivity_ViewBinding implements Unbinder {
  private OlympicWebActivity target;

  /**
   * Uses the window's decor view as the root, so the layout must already be set.
   */
  public OlympicWebActivity_ViewBinding(OlympicWebActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OlympicWebActivity_ViewBinding(OlympicWebActivity target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the id is absent from the layout or the view is of another
    // type.
    target.mWbAudioDetail = Utils.findRequiredViewAsType(source, R.id.wb_audio_detail, "field 'mWbAudioDetail'", BridgeWebView.class);
    target.mRlWebView = Utils.findRequiredViewAsType(source, R.id.rl_web_view, "field 'mRlWebView'", RelativeLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'mTitleBar'", TitleBar.class);
    target.container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OlympicWebActivity target = this.target;
    // A second unbind throws, since target is nulled after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWbAudioDetail = null;
    target.mRlWebView = null;
    target.mTitleBar = null;
    target.container = null;
  }
}
