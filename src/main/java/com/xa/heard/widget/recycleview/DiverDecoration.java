/*
 * Adds nothing to DividerItemDecoration; it passes the context and orientation straight to the
 * library divider.
 */
package com.xa.heard.widget.recycleview;

import android.content.Context;

import androidx.recyclerview.widget.DividerItemDecoration;

/**
 * 列表分割线（主题的 listDivider），orientation 取 LinearLayoutManager.VERTICAL / HORIZONTAL
 */
public class DiverDecoration extends DividerItemDecoration {
    public DiverDecoration(Context context, int orientation) {
        super(context, orientation);
    }
}
