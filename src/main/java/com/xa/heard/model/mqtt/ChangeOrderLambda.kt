/*
 * Wraps a task reorder as a deferred device command. Invoking it sends the task id and order
 * number, plus the zone when the is77 flag is set, and returns the task id.
 */
package com.xa.heard.model.mqtt

import org.json.JSONObject

/**
 * 修改顺序
 */
private class ChangeOrderLambda(private val taskId: String, private val order: Int) :
    (Boolean, String, String, Boolean) -> String {

    override fun invoke(
        is77: Boolean,
        zone: String,
        deviceId: String,
        limitResList: Boolean,
    ): String {
        MQTTManager.getInstance().sendMessage(
            deviceId,
            "/control/task/order", JSONObject().run {
                put("task_id", taskId)
                put("order", order)
                // Without is77 the zone key is left out entirely rather than sent empty.
                if (is77) {
                    put("zone", zone)
                }
                toString()
            })
        return taskId
    }
}

internal fun changeOrderControl(taskId: String, order: Int): (Boolean, String, String, Boolean) -> String = ChangeOrderLambda(taskId, order)
