/*
 * A ScrollView that hands its new vertical scroll offset to a single listener on every scroll
 * change, for effects driven by how far the content has moved.
 */
package com.xa.heard.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 回调纵向滚动距离的 ScrollView（标题栏渐变、吸顶用）
 */
public class MyScrollView extends ScrollView {

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // A new listener replaces the old one, and null stops the calls.
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (onScrollListener != null) {
            // Only the new top offset is passed on; the horizontal offset and the previous values
            // are dropped.
            onScrollListener.onScroll(t);
        }
    }
}
