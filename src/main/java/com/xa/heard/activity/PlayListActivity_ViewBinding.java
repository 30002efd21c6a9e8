/*
 * The view id rc_play_list is bound to a field named mRcPopularList, so the two names differ;
 * unbind releases the field.
 */
package com.xa.heard.activity;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

/**
 * Binds PlayListActivity's views (its @BindView fields mRcPopularList); there are no click handlers.
 */
public class PlayListActivity_ViewBinding implements Unbinder {
  private PlayListActivity target;

  public PlayListActivity_ViewBinding(PlayListActivity target) {
    // Searches the whole window, which only works after the activity's content view is set.
    this(target, target.getWindow().getDecorView());
  }

  public PlayListActivity_ViewBinding(PlayListActivity target, View source) {
    this.target = target;

    // Throws when rc_play_list is not found or is not a RecyclerView.
    target.mRcPopularList = Utils.findRequiredViewAsType(source, R.id.rc_play_list, "field 'mRcPopularList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    PlayListActivity target = this.target;
    // The target is nulled below, so only the first unbind succeeds.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRcPopularList = null;
  }
}
