/*
 * Callback that fills one list item view from its data and position.
 */
package com.solrilix.superadapter;

import android.content.Context;

/**
 * 数据绑定
 *
 */

public interface DataHolder<T> {
    void bind(Context mContext, SuperViewHolder holder, T data, int position);
}
