package com.xa.heard.eventbus.mqtt

/**
 * 耳朵盒子显示状态的 Event
 */
data class ListenBoxShowEvent(var type: Boolean)
