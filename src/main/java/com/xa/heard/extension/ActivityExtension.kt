/*
 * Thin Activity helpers that hand keyboard work to DeviceUtils and status-bar styling to
 * StatusBarHelper.
 */
package com.xa.heard.extension

import android.app.Activity
import android.widget.EditText

import com.xa.heard.R
import com.xa.heard.utils.DeviceUtils
import com.xa.heard.utils.qmui.StatusBarHelper

/**
 * 隐藏软键盘
 */
fun Activity.hideSoftBroad() {
    DeviceUtils.hideSoftKeyboard(this, currentFocus)
}

/**
 * 显示软键盘
 */
fun Activity.showSoftBroad(view: EditText) {
    // Focus goes to the EditText first, so it is the view the keyboard opens for.
    view.requestFocus()
    DeviceUtils.showSoftKeyboard(this, view)
}

fun Activity.isShowSoftKeyboard(): Boolean {
    return DeviceUtils.isShowSoftKeyboard(this)
}

fun Activity.setStatusBarColor() {
    StatusBarHelper.setStatusBarLightMode(this)
    StatusBarHelper.translucent(this)
}

fun Activity.setStatusBarTran() {
    StatusBarHelper.setStatusBarLightMode(this)
    StatusBarHelper.translucent(this)
}

fun Activity.normalStatusBar() {
    // setTheme affects only views inflated after it, so call this before setContentView.
    setTheme(R.style.MyAppTheme)
}
