package com.xa.heard.eventbus

//mqtt连接状态
data class MqttConnectTypeEvent(var connect_type: Boolean, var connect_outcome: Boolean)
