/*
 * Publishes a previous-track command for one task to a device over MQTT. The JSON body always
 * holds task_id and holds zone only when chooseZone is true; the task id is returned.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

class PrevTaskLambda(private val taskId: String): (Boolean, String, String, Boolean) -> String{
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        val json = JSONObject().put("task_id", taskId)
        if (chooseZone){
            json.put("zone", zone)
        }
        // apply runs the send as a side effect and then yields taskId itself, so the message goes
        // out before the id is returned.
        return taskId.apply {
            MQTTManager.getInstance().sendMessage(deviceId, "/control/task/prev", json.toString())
        }
    }
}

internal fun prevControl(taskId: String): (Boolean, String, String, Boolean) -> String = PrevTaskLambda(taskId)
