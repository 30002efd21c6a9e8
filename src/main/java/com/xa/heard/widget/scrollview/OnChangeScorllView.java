/*
 * A ScrollView that reports every scroll change to the nearest context implementing
 * ScrollListener, usually the hosting activity, without any listener being registered.
 */
package com.xa.heard.widget.scrollview;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 滚动时通知所在页面：页面（Activity）实现 ScrollListener 即可收到 onScrollChanges
 */
public class OnChangeScorllView extends ScrollView {

    public interface ScrollListener {
        void onScrollChanges(int l, int t, int oldl, int oldt);
    }

    public OnChangeScorllView(Context context) {
        super(context);
    }

    public OnChangeScorllView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OnChangeScorllView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Context context = getContext();
        // A view's context is often a wrapper around the activity, such as a themed context. The
        // loop therefore walks the chain of base contexts until it reaches a listener or a context
        // that is not a wrapper.
        while (!(context instanceof ScrollListener) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        // If no context in the chain implements the interface, the change goes unreported.
        if (context instanceof ScrollListener) {
            ((ScrollListener) context).onScrollChanges(l, t, oldl, oldt);
        }
    }
}
