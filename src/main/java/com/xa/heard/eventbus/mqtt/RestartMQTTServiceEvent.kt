package com.xa.heard.eventbus.mqtt

/**
 * 重新启动 MQTT 服务的 Event
 */
data class RestartMQTTServiceEvent(var type: Boolean)
