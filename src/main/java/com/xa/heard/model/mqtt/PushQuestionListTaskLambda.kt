/*
 * Forwards a ready-made question-list string to a device's question-list topic without parsing or
 * changing it. chooseZone, zone and dtu4GControl are ignored, and the result is always an empty
 * string.
 */
package com.xa.heard.model.mqtt

class PushQuestionListTaskLambda(private val data: String): (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        MQTTManager.getInstance().sendMessage(deviceId, "/control/question/list", data)
        return ""
    }
}

internal fun pushQuestionListTaskControl(data: String): (Boolean, String, String, Boolean) -> String = PushQuestionListTaskLambda(data)
