/*
 * Holds one control button's type, background image resource and switch flag.
 */
package com.xa.heard.utils.remotecontrol

data class BtnItem(
    val btnType: Int = 0,
    val background: Int,
    var canSwitch: Boolean = true
)
