/*
 * A stateless system-status query shared as one object. Invoking it sends an empty JSON object to
 * the given device and returns an empty string.
 */
package com.xa.heard.model.mqtt

/**
 * 获取当前音盒运行状态
 */
private object SpeakerStatusLambda :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        MQTTManager.getInstance()
            .sendMessage(deviceId, "/control/sys/get", "{}")
        return ""
    }

}

internal fun getSpeakerStatusControl(): (Boolean, String, String, Boolean) -> String = SpeakerStatusLambda
