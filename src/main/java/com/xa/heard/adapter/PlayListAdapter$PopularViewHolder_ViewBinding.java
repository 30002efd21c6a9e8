/*
 * Fills a PopularViewHolder's icon and name fields from the row view passed in, and each lookup
 * fails with an exception naming the field when its id is missing. unbind nulls both fields and
 * the target reference, so only the first call succeeds and any later call throws
 * IllegalStateException.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class PlayListAdapter$PopularViewHolder_ViewBinding implements Unbinder {
  private PlayListAdapter.PopularViewHolder target;

  public PlayListAdapter$PopularViewHolder_ViewBinding(PlayListAdapter.PopularViewHolder target,
      View source) {
    this.target = target;

    target.mTvPopularIcon = Utils.findRequiredViewAsType(source, R.id.tv_popular_icon, "field 'mTvPopularIcon'", ImageView.class);
    target.mTvPopularName = Utils.findRequiredViewAsType(source, R.id.tv_popular_name, "field 'mTvPopularName'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayListAdapter.PopularViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPopularIcon = null;
    target.mTvPopularName = null;
  }
}
