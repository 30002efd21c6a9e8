package com.xa.heard.eventbus.mqtt

/**
 * 重新连接 MQTT 的 Event
 */
data class RestartMQTTConnectEvent(var type: Boolean)
