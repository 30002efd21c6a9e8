/*
 * A CoordinatorLayout that stops intercepting drag moves while the caller marks it collapsed, so
 * child views receive those moves. Down, up and other actions still go through the normal
 * interception.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class MyCoordinatorLayout extends CoordinatorLayout {


    /**
     * Starts as expanded, so touches behave normally until setExpanded(false) is called.
     */
    private boolean isExpanded = true;


    public MyCoordinatorLayout(Context context) {
        super(context);
    }

    public MyCoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyCoordinatorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }



    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // 收起状态下不拦截滑动事件
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isExpanded)
            return false;

        return super.onInterceptTouchEvent(ev);
    }
}
