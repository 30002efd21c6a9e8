/*
 * Binds PlayLyricsFragment's lyric view from the inflated layout through ButterKnife. On unbind it
 * clears that field so the fragment no longer holds the view.
 */
package com.xa.heard.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;
import com.xa.heard.widget.LyricView;

public class PlayLyricsFragment_ViewBinding implements Unbinder {
  private PlayLyricsFragment target;

  public PlayLyricsFragment_ViewBinding(PlayLyricsFragment target, View source) {
    this.target = target;

    target.mLyricView = Utils.findRequiredViewAsType(source, R.id.lv_play_lyrics, "field 'mLyricView'", LyricView.class);
  }

  @Override
  public void unbind() {
    PlayLyricsFragment target = this.target;
    // A second unbind call fails here because the first call nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLyricView = null;
  }
}
