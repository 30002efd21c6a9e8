package com.xa.heard.eventbus.listentask

/**
 * 更新状态
 */
data class UpdateStatusEvent(var status: Boolean)
