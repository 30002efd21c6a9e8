package com.xa.heard.eventbus.questionbank

/**
 * 推送耳朵盒子消息的 Event
 */
data class PushListenBoxMessageEvent(var isShow: Boolean)
