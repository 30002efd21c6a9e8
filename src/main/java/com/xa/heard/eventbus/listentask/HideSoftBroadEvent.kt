package com.xa.heard.eventbus.listentask

/**
 * 软键盘显示状态
 */
data class HideSoftBroadEvent(
    var type: Boolean
)
