/*
 * Singleton sender that posts a fixed question-notify body with type 2 to deviceId, ignores every
 * other argument, and returns an empty string.
 */
package com.xa.heard.model.mqtt

internal object NotifyQuestionAnswerTaskStatusSender : (Boolean, String, String, Boolean) -> String {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, unused: Boolean): String {
        MQTTManager.getInstance().sendMessage(deviceId, "/control/question/notify", """{"type":2}""")
        return ""
    }
}

internal fun notifyQuestionAnswerTaskStatusControl(): (Boolean, String, String, Boolean) -> String = NotifyQuestionAnswerTaskStatusSender
