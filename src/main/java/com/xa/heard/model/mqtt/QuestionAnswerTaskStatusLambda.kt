/*
 * Wraps a status query for a question-and-answer task as a deferred command that sends the
 * captured task id to the device.
 */
package com.xa.heard.model.mqtt

/**
 * 获取问答任务状态
 */
private class QuestionAnswerTaskStatusLambda(private val taskId: String) :
    (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        MQTTManager.getInstance()
            .sendMessage(
                deviceId,
                "/control/question/get", "{\"id\":\"$taskId\"}"
            )
        return ""
    }

}

internal fun getQuestionAnswerTaskStatusControl(taskId: String): (Boolean, String, String, Boolean) -> String = QuestionAnswerTaskStatusLambda(taskId)
