/*
 * Sends a task-list query to deviceId, passing the builder itself rather than a finished string,
 * and always returns an empty string.
 */
package com.xa.heard.model.mqtt

internal class GetTaskListSender(
    private val scope: String
) : (Boolean, String, String, Boolean) -> String {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, unused: Boolean): String {
        MQTTManager.getInstance().sendMessage(
            deviceId,
            "/control/task/list/get",
            GetTaskListRequestBuilder(scope, isItc, zone)
        )
        return ""
    }
}

/**
 * Each call yields a new sender bound to scope.
 */
internal fun getTaskListControl(scope: String): (Boolean, String, String, Boolean) -> String = GetTaskListSender(scope)
