/*
 * Asks a device for the question status of one task by writing the task id into a small JSON text
 * under the key task. The result is always an empty string.
 */
package com.xa.heard.model.mqtt

class SendObtainQuestionStatusLambda(private val taskId: String): (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        MQTTManager.getInstance().sendMessage(deviceId, "/control/question", "{\"task\":\"$taskId\"}")
        return ""
    }
}

/**
 * A null taskId becomes an empty string, so the message then carries an empty task value.
 */
internal fun sendObtainQuestionStatusControl(taskId: String?): (Boolean, String, String, Boolean) -> String = SendObtainQuestionStatusLambda(taskId.orEmpty())
