/*
 * Binds the WebView mWbAudioDetail into the activity and releases it on unbind.
 */
package com.xa.heard.activity;

import android.view.View;

import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds WebActivity's web view (its @BindView field); there are no click handlers.
 */
public class WebActivity_ViewBinding implements Unbinder {
  private WebActivity target;

  public WebActivity_ViewBinding(WebActivity target) {
    // The decor view is searched, so the activity must have called setContentView first.
    this(target, target.getWindow().getDecorView());
  }

  public WebActivity_ViewBinding(WebActivity target, View source) {
    this.target = target;

    // Throws if mWbAudioDetail is not in the layout or is not a WebView.
    target.mWbAudioDetail = Utils.findRequiredViewAsType(source, R.id.mWbAudioDetail, "field 'mWbAudioDetail'", WebView.class);
  }

  @Override
  public void unbind() {
    WebActivity target = this.target;
    // Once unbound, the target is null and a repeat call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWbAudioDetail = null;
  }
}
