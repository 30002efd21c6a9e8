/*
 * Builds a JSON body with the task id, plus the zone only when chooseZone is true, and publishes
 * it to the device's pause-task topic over MQTT. It returns the same task id, and dtu4GControl is
 * never read.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

class PauseTaskLambda(private val taskId: String): (Boolean, String, String, Boolean) -> String {
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // The key is task_id; a zone-level pause adds a zone key next to it.
        val json = JSONObject().put("task_id", taskId)
        if (chooseZone) {
            json.put("zone", zone)
        }
        MQTTManager.getInstance().sendMessage(deviceId, "/control/task/pause", json.toString())
        return taskId
    }
}

internal fun pauseControl(taskId: String): (Boolean, String, String, Boolean) -> String = PauseTaskLambda(taskId)
