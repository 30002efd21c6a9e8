/*
 * A RecyclerView that asks its parent not to intercept touch events at the start of each gesture,
 * so drags inside it scroll the list rather than an enclosing scrollable layout.
 */
package com.xa.heard.widget.recycleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 嵌在可滑动父布局里的列表：触摸时让父布局不拦截，滑动归列表自己
 */
public class NoConflictRecyclerView extends RecyclerView {
    public NoConflictRecyclerView(Context context) {
        super(context);
    }

    public NoConflictRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NoConflictRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The framework clears this request whenever a new gesture begins, so it is renewed on
            // every down event.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
