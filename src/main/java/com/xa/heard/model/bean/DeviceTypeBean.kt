package com.xa.heard.model.bean

/**
 * 听学设备类型
 */
data class DeviceTypeBean(
    val num: Int
)
