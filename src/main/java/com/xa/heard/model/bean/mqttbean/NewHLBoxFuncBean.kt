package com.xa.heard.model.bean.mqttbean

/**
 * Pairs a device's fixed dev_mac with a name that can be changed.
 */
data class NewHLBoxFuncBean(
    val dev_mac: String,
    var name: String
)
