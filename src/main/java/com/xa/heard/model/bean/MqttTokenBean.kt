package com.xa.heard.model.bean

/**
 * The MQTT account of a sign-in answer: access key, broker address, client id and password.
 */
class MqttTokenBean(
    var ak: String = "",
    var broker: String = "",
    var client_id: String = "",
    var password: String = ""
)
