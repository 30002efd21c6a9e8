/*
 * Filters clicks: one reaches the subclass hook only if more than MIN_CLICK_DELAY_TIME (1000) ms
 * have passed since the last accepted click on this listener instance, and dropped clicks leave
 * that timestamp unchanged.
 */
package com.xa.heard.ui.special.utils

import android.view.View
import java.util.Calendar

/**
 * 重复点击事件
 */
abstract class OnNoDoubleClickListener : View.OnClickListener {

    private var lastClickTime: Long = 0

    companion object {
        const val MIN_CLICK_DELAY_TIME = 1000
    }

    override fun onClick(v: View?) {
        var currentClickTime = Calendar.getInstance().timeInMillis
        if (currentClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentClickTime
            onNoDoubleClickListener(v)
        }
    }

    protected abstract fun onNoDoubleClickListener(v: View?)
}
