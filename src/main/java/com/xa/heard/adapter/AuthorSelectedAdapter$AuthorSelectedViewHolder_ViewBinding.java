/*
 * Connects an AuthorSelectedViewHolder's three view fields to the views inside one inflated row,
 * and later clears them. The constructor looks each view up by id under source and casts it to the
 * named type, failing if the view is absent or of another type. unbind then nulls the fields and
 * the stored holder, so a second unbind call throws IllegalStateException.
 */
package com.xa.heard.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.xa.heard.R;

public class AuthorSelectedAdapter$AuthorSelectedViewHolder_ViewBinding implements Unbinder {
  private AuthorSelectedAdapter.AuthorSelectedViewHolder target;

  @UiThread
  public AuthorSelectedAdapter$AuthorSelectedViewHolder_ViewBinding(
      AuthorSelectedAdapter.AuthorSelectedViewHolder target, View source) {
    this.target = target;

    target.mTvAuthorIcon = Utils.findRequiredViewAsType(source, R.id.tv_author_icon, "field 'mTvAuthorIcon'", ImageView.class);
    target.mIvDelete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'mIvDelete'", ImageView.class);
    target.mTvAuthorName = Utils.findRequiredViewAsType(source, R.id.tv_author_name, "field 'mTvAuthorName'", TextView.class);
  }

  @Override
  public void unbind() {
    AuthorSelectedAdapter.AuthorSelectedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvAuthorIcon = null;
    target.mIvDelete = null;
    target.mTvAuthorName = null;
  }
}
