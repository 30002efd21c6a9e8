package com.xa.heard.eventbus.questionbank

/**
 * 更新消息播放时的状态 Event 类
 */
data class UpdateMessagePlayStatusEvent(var taskId: String, var unReceived: Int, var received: Int)
