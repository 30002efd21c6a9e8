/*
 * Wraps a timed shutdown for one task as a deferred command. Invoking it publishes the task id,
 * mode and seconds to the time_off topic and returns the task id.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

/**
 * 定时开关
 */
private class CloseOnTimeLambda(private val taskId: String, private val mode: Int, private val seconds: Int) :
    (Boolean, String, String, Boolean) -> String {

    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        MQTTManager.getInstance().sendMessage(
            deviceId,
            "/control/task/time_off", JSONObject().run {
                put("task_id", taskId)
                put("mode", mode)
                put("seconds", seconds)
                // The zone key is added only for is77 devices; other devices get just the three
                // task fields.
                if (is77) {
                    put("zone", zone)
                }
                toString()
            })
        return taskId
    }
}

internal fun closeOnTimeControl(taskId: String, mode: Int, seconds: Int): (Boolean, String, String, Boolean) -> String = CloseOnTimeLambda(taskId, mode, seconds)
