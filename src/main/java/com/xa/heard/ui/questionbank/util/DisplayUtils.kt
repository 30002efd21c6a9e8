/*
 * Converts between dp and pixels using the context's display density, and reads raw display
 * metrics and the visible window frame for an activity.
 */
package com.xa.heard.ui.questionbank.util

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.util.DisplayMetrics

object DisplayUtils {

    @JvmStatic
    fun dip2pxToInt(context: Context, dpValue: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before toInt rounds to the nearest integer, e.g. 3dp at density 1.5 gives 4.5
        // + 0.5 = 5 rather than 4.
        return (dpValue * density + 0.5f).toInt()
    }

    @JvmStatic
    fun dip2pxToFloat(context: Context, dpValue: Int): Float {
        val density = context.resources.displayMetrics.density
        // Nothing is truncated here, so no rounding offset is added and the result is the exact
        // product.
        return dpValue * density
    }

    @JvmStatic
    fun px2dip(context: Context, pxValue: Float): Int {
        val density = context.resources.displayMetrics.density
        // Same rounding in reverse: 25px at density 2 is 12.5, which becomes 13.
        return (pxValue / density + 0.5f).toInt()
    }

    @JvmStatic
    fun getWidthPx(activity: Activity): Int {
        val dm = DisplayMetrics()
        // getMetrics fills the fresh DisplayMetrics from the default display; the two methods
        // below repeat this to read height and dpi.
        activity.windowManager.defaultDisplay.getMetrics(dm)
        return dm.widthPixels
    }

    @JvmStatic
    fun getHeightPx(activity: Activity): Int {
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        return dm.heightPixels
    }

    @JvmStatic
    fun getDensityDpi(activity: Activity): Int {
        val dm = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(dm)
        return dm.densityDpi
    }

    @JvmStatic
    fun getStatusHeight(activity: Activity): Int {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        return frame.top
    }
}
