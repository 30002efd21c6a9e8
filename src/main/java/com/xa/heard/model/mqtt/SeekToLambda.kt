/*
 * Publishes a seek command that moves a task's playback to the position given at construction,
 * then returns the task id. The zone is added to the body only when chooseZone is true.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

class SeekToLambda(private val taskId: String, private val pos: Float): (Boolean, String, String, Boolean) ->String {
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // For example, task "t1", pos 0.5 and chooseZone true give a body with task_id "t1", pos
        // 0.5 and the zone. pos goes in as a JSON number.
        JSONObject().put("task_id", taskId).put("pos", pos).apply {
            if (chooseZone) {
                this.put("zone", zone)
            }
            MQTTManager.getInstance().sendMessage(deviceId, "/control/task/seek", this.toString())
        }
        return taskId
    }
}

internal fun seekToControl(taskId: String, pos: Float): (Boolean, String, String, Boolean) -> String = SeekToLambda(taskId, pos)
