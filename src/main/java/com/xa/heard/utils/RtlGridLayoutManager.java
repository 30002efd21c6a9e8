/*
 * Grid layout manager that always lays items out right to left, whatever the device locale is.
 */
package com.xa.heard.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

public class RtlGridLayoutManager extends GridLayoutManager {
    public RtlGridLayoutManager(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RtlGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public RtlGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    /**
     * GridLayoutManager checks this when placing spans; returning true mirrors column order, so
     * span 0 sits at the right edge.
     */
    @Override
    protected boolean isLayoutRTL() {
        return true; // 强制从右向左布局
    }
}
