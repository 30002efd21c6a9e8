/*
 * Publishes a resume command for one task to a device over MQTT and returns the task id. The zone
 * goes into the body only when chooseZone is true; dtu4GControl is not used.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

class ResumeTaskLambda(private val taskId: String): (Boolean, String, String, Boolean) -> String{
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // The zone must be added inside apply before sendMessage runs, because the body is turned
        // into a string at the moment of the send.
        return JSONObject().put("task_id", taskId).apply {
            if (chooseZone) {
                this.put("zone", zone)
            }
            MQTTManager.getInstance().sendMessage(deviceId, "/control/task/resume", this.toString())
        }.let { taskId }
    }
}

internal fun resumeControl(taskId: String): (Boolean, String, String, Boolean) -> String = ResumeTaskLambda(taskId)
