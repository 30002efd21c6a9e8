package com.xa.heard.eventbus.questionbank

/**
 * 推送题目任务状态的 Event
 */
data class PushQuestionTaskStatusEvent(val taskId:String, val deviceMac:String)
