package com.xa.heard.eventbus.mqtt

/**
 * 检测 MQTT 连接状态的 Event
 */
data class TestMqttConnectType(var type: Boolean)
