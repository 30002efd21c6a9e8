package com.xa.heard.eventbus.listentask

/**
 * 网络检测事件
 */
data class AnswerNetCheckEvent(val status: InternetStatus)
