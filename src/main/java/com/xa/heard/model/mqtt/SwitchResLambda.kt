/*
 * Tells a device to switch the resource a task is playing. The body carries task_id and res_id,
 * and zone only for zone-level control. The task id is returned.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

class SwitchResLambda(private val taskId: String, private val resId: String): (Boolean, String, String, Boolean) -> String{
    override fun invoke(
        chooseZone: Boolean,
        zone: String,
        deviceId: String,
        dtu4GControl: Boolean
    ): String {
        // Both ids are put before apply, so the zone is the only optional key. let then returns
        // taskId, not the JSON object.
        return JSONObject().put("task_id", taskId).put("res_id", resId).apply {
            if (chooseZone) {
                put("zone", zone)
            }
            MQTTManager.getInstance().sendMessage(deviceId, "/control/task/res/switch", this.toString())
        }.let { taskId }
    }
}

internal fun switchResControl(taskId: String, resId: String): (Boolean, String, String, Boolean) -> String = SwitchResLambda(taskId, resId)
