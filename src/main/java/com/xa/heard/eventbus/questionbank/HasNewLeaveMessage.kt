package com.xa.heard.eventbus.questionbank

/**
 * 有新留言的 Event
 */
data class HasNewLeaveMessage(var type: Boolean)
