package com.xa.heard.eventbus.mqtt

/**
 * 获取到 MQTT 消息 Topic 时发送的 Event
 */
data class ObtainMQTTMsgTopicEvent(var yopic: String)
