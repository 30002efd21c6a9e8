/*
 * Connects a PopularViewHolder1 to its icon and name views by looking up tv_popular_icon and
 * tv_popular_name in the source view and casting them to ImageView and TextView. unbind clears
 * both fields and the target, and throws IllegalStateException if it is called a second time.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class PlayListAdapter$PopularViewHolder1_ViewBinding implements Unbinder {
  private PlayListAdapter.PopularViewHolder1 target;

  public PlayListAdapter$PopularViewHolder1_ViewBinding(
      PlayListAdapter.PopularViewHolder1 target, View source) {
    this.target = target;

    target.mTvPopularIcon = Utils.findRequiredViewAsType(source, R.id.tv_popular_icon, "field 'mTvPopularIcon'", ImageView.class);
    target.mTvPopularName = Utils.findRequiredViewAsType(source, R.id.tv_popular_name, "field 'mTvPopularName'", TextView.class);
  }

  @Override
  public void unbind() {
    PlayListAdapter.PopularViewHolder1 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvPopularIcon = null;
    target.mTvPopularName = null;
  }
}
