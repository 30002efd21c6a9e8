package com.xa.heard.eventbus.questionbank

/**
 * 关闭底部模式或键盘的 Event
 */
data class CloseBottomModOrKeyEvent(var type:Boolean)
