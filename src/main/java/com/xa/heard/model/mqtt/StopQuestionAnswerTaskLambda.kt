/*
 * Tells a device to delete a question-answer task by sending its id to the question-delete topic.
 * Zone and dtu4GControl play no part, and the result is always an empty string.
 */
package com.xa.heard.model.mqtt

class StopQuestionAnswerTaskLambda(private val taskId: String): (Boolean, String, String, Boolean) -> String{
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // This body uses the key id, not the task_id key that the task-control lambdas use.
        MQTTManager.getInstance().sendMessage(deviceId, "/control/question/del", "{\"id\":\"$taskId\"}")
        return ""
    }
}

internal fun stopQuestionAnswerTaskControl(taskId: String): (Boolean, String, String, Boolean) -> String = StopQuestionAnswerTaskLambda(taskId)
