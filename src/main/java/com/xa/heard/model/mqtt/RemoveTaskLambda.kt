/*
 * Publishes a task-delete command to a device over MQTT and returns the task id. The body carries
 * task_id, and zone is added only for zone-level control.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

class RemoveTaskLambda(private val taskId: String):  (Boolean, String, String, Boolean) -> String{
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // apply fills and sends the JSON object, then let throws the object away and returns
        // taskId instead.
        return JSONObject().put("task_id", taskId).apply {
            if (chooseZone) this.put("zone", zone)
            MQTTManager.getInstance().sendMessage(deviceId, "/control/task/del", this.toString())
        }.let { taskId }
    }
}

internal fun removeTaskControl(taskId: String): (Boolean, String, String, Boolean) -> String = RemoveTaskLambda(taskId)
