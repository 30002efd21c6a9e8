package com.xa.heard.model.bean.mqttbean

/**
 * Pairs a device's fixed dev_mac with an option and an id that can be changed.
 */
data class NewHLBoxOptionBean(
    val dev_mac: String,
    var option: String,
    var id: String
)
