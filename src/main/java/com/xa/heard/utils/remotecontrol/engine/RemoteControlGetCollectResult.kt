package com.xa.heard.utils.remotecontrol.engine

/**
 * 获取收集列表返回结果
 */
data class RemoteControlGetCollectResult(
    val id: Long,
    val errorMsg: String
)
