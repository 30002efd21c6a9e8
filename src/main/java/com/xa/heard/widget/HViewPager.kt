/*
 * ViewPager whose swiping can be switched off. While isCanScroll is false, both touch hooks return
 * false without running the ViewPager logic, and setScrollble toggles this at runtime.
 */
package com.xa.heard.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * 可禁止滑动的ViewPager
 */
class HViewPager : ViewPager {

    private var isCanScroll: Boolean

    /**
     * Both the code and XML constructors start with swiping enabled.
     */
    constructor(context: Context) : this(true, context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(true, context, attrs)

    constructor(
        isCanScroll: Boolean = true,
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {
        this.isCanScroll = isCanScroll
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (isCanScroll) {
            super.onTouchEvent(event)
        } else false
    }

    /**
     * Returning false here leaves touches with the child pages instead of the pager taking over a
     * drag.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (isCanScroll) {
            super.onInterceptTouchEvent(event)
        } else false
    }

    fun setScrollble(isCanScroll: Boolean) {
        this.isCanScroll = isCanScroll
    }
}
