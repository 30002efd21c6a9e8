/*
 * A ViewPager whose swipe paging works only while setScroll(true) is in effect. By default it does
 * not intercept touches and consumes every touch that reaches it.
 */
package com.xa.heard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义viewpager禁止viewpager滑动 setScroll 控制是否可以滑动
 */
public class NoScrollViewPager extends ViewPager {

    /**
     * Defaults to false, so swiping between pages is off until setScroll(true).
     */
    private boolean isScroll;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        // Not intercepting lets child views inside the pages receive every touch.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true when disabled takes in the event without paging, so it does not pass on
        // to parent views.
        if (isScroll) return super.onTouchEvent(ev);
        else return true;
    }

    public void setScroll(boolean scroll) {
        this.isScroll = scroll;
    }
}
