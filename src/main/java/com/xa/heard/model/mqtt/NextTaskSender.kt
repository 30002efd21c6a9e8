/*
 * Sends a next-task command for a fixed task id to deviceId and returns that same id.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

internal class NextTaskSender(private val taskId: String) : (Boolean, String, String, Boolean) -> String {
    override fun invoke(isItc: Boolean, zone: String, deviceId: String, unused: Boolean): String {
        // The zone key is included only when isItc is true; otherwise the body holds just task_id.
        MQTTManager.getInstance().sendMessage(deviceId, "/control/task/next", JSONObject().put("task_id", taskId).apply {
            if (isItc) {
                put("zone", zone)
            }
        }.toString())
        return taskId
    }
}

internal fun nextControl(taskId: String): (Boolean, String, String, Boolean) -> String = NextTaskSender(taskId)
